package nl.nornemex.klic.soap;

import java.io.IOException;
import java.util.Date;

import nl.nornemex.webservice.WebServiceDate;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.WebServiceInteger;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CompressionGetTiledKlicResponse implements WebServiceElement {

    private ResultCode result;

    private String zip;

    private String extra;

    private String gdf;

    private Date expiryDate;

    /**
     * tileSize is a boxed Integer so that null can mean the value is not set, which serialize then
     * leaves out.
     */
    private Integer tileSize;

    private String rootTag = "CompressionGetTiledKlicResponse";

    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode result) {
        this.result = result;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getGdf() {
        return gdf;
    }

    public void setGdf(String gdf) {
        this.gdf = gdf;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Integer getTileSize() {
        return tileSize;
    }

    public void setTileSize(Integer tileSize) {
        this.tileSize = tileSize;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean withRoot) throws IOException {
        // withRoot false writes only the children, for use inside an element the caller has
        // already opened.
        if(withRoot) {
            serializer.startTag("http://tempuri.org/", "CompressionGetTiledKlicResponse");
        }

        // The result is written as its enum constant name and turned back by ResultCode.fromName
        // in endElement.
        if(getResult() != null) {
            serializer.startTag("http://tempuri.org/", "CompressionGetTiledKlicResult");
            serializer.text(getResult().name());
            serializer.endTag("http://tempuri.org/", "CompressionGetTiledKlicResult");
        }

        if(getZip() != null) {
            serializer.startTag("http://tempuri.org/", "strZip");
            serializer.text(getZip());
            serializer.endTag("http://tempuri.org/", "strZip");
        }

        if(getExtra() != null) {
            serializer.startTag("http://tempuri.org/", "strExtra");
            serializer.text(getExtra());
            serializer.endTag("http://tempuri.org/", "strExtra");
        }

        if(getGdf() != null) {
            serializer.startTag("http://tempuri.org/", "strGdf");
            serializer.text(getGdf());
            serializer.endTag("http://tempuri.org/", "strGdf");
        }

        // The date text comes from WebServiceDate.formatDate and is read back with
        // WebServiceDate.parseDate.
        if(getExpiryDate() != null) {
            serializer.startTag("http://tempuri.org/", "verloopDatum");
            serializer.text(WebServiceDate.formatDate(getExpiryDate()));
            serializer.endTag("http://tempuri.org/", "verloopDatum");
        }

        // The null check must come before Integer.toString, because unboxing a null tileSize would
        // throw. A value of 256 is written as <tileSize>256</tileSize>.
        if(getTileSize() != null) {
            serializer.startTag("http://tempuri.org/", "tileSize");
            serializer.text(Integer.toString(getTileSize()));
            serializer.endTag("http://tempuri.org/", "tileSize");
        }

        if(withRoot) {
            serializer.endTag("http://tempuri.org/", "CompressionGetTiledKlicResponse");
        }
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        // Each attribute is compared with every field name; unknown attributes are skipped.
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("CompressionGetTiledKlicResult".equalsIgnoreCase(attributes.getLocalName(i))) {
                setResult(ResultCode.fromName(attributes.getValue(i)));
            } else if ("strZip".equalsIgnoreCase(attributes.getLocalName(i))) {
                setZip(attributes.getValue(i));
            } else if ("strExtra".equalsIgnoreCase(attributes.getLocalName(i))) {
                setExtra(attributes.getValue(i));
            } else if ("strGdf".equalsIgnoreCase(attributes.getLocalName(i))) {
                setGdf(attributes.getValue(i));
            } else if ("verloopDatum".equalsIgnoreCase(attributes.getLocalName(i))) {
                setExpiryDate(WebServiceDate.parseDate(attributes.getValue(i), "verloopDatum"));
            } else if ("tileSize".equalsIgnoreCase(attributes.getLocalName(i))) {
                // The tag name is passed to parseInteger together with the raw attribute value.
                setTileSize(WebServiceInteger.parseInteger(attributes.getValue(i), "tileSize"));
            }
        }
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler) {
        if("CompressionGetTiledKlicResult".equalsIgnoreCase(localName)) {
            setResult(ResultCode.fromName(handler.getText()));
        } else if("strZip".equalsIgnoreCase(localName)) {
            setZip(handler.getText());
        } else if("strExtra".equalsIgnoreCase(localName)) {
            setExtra(handler.getText());
        } else if("strGdf".equalsIgnoreCase(localName)) {
            setGdf(handler.getText());
        } else if("verloopDatum".equalsIgnoreCase(localName)) {
            setExpiryDate(WebServiceDate.parseDate(handler.getText(), "verloopDatum"));
        } else if("tileSize".equalsIgnoreCase(localName)) {
            // tileSize text is converted by WebServiceInteger.parseInteger, mirroring
            // Integer.toString in serialize.
            setTileSize(WebServiceInteger.parseInteger(handler.getText(), "tileSize"));
        } else if (handler.getCurrentPath().endsWith("." + localName)) {
            handler.popElement();
        }
    }

}
