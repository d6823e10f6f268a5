package nl.nornemex.klic.soap;

import java.io.IOException;
import java.util.Date;

import nl.nornemex.webservice.WebServiceDate;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CompressionGetKlicMultiScaleResponse implements WebServiceElement {

    private ResultCode result;

    private String zip;

    private String extra;

    private String gdf;

    private Date expiryDate;

    private String rootTag = "CompressionGetKlicMultiScaleResponse";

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

    @Override
    public void serialize(XmlSerializer serializer, boolean withRoot) throws IOException {
        // withRoot false leaves out the CompressionGetKlicMultiScaleResponse wrapper, so the
        // fields can be written inside an element the caller has opened.
        if(withRoot) {
            serializer.startTag("http://tempuri.org/", "CompressionGetKlicMultiScaleResponse");
        }

        // Each field is tested for null first, so unset fields produce no tag at all rather than
        // an empty one; an object with only result set writes a single
        // CompressionGetKlicMultiScaleResult child.
        if(getResult() != null) {
            serializer.startTag("http://tempuri.org/", "CompressionGetKlicMultiScaleResult");
            serializer.text(getResult().name());
            serializer.endTag("http://tempuri.org/", "CompressionGetKlicMultiScaleResult");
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

        // The date is turned into text by WebServiceDate.formatDate and read back in endElement
        // with WebServiceDate.parseDate.
        if(getExpiryDate() != null) {
            serializer.startTag("http://tempuri.org/", "verloopDatum");
            serializer.text(WebServiceDate.formatDate(getExpiryDate()));
            serializer.endTag("http://tempuri.org/", "verloopDatum");
        }

        if(withRoot) {
            serializer.endTag("http://tempuri.org/", "CompressionGetKlicMultiScaleResponse");
        }
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        // Every attribute is compared against each known name in turn; attributes with any other
        // name are skipped.
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("CompressionGetKlicMultiScaleResult".equalsIgnoreCase(attributes.getLocalName(i))) {
                setResult(ResultCode.fromName(attributes.getValue(i)));
            } else if ("strZip".equalsIgnoreCase(attributes.getLocalName(i))) {
                setZip(attributes.getValue(i));
            } else if ("strExtra".equalsIgnoreCase(attributes.getLocalName(i))) {
                setExtra(attributes.getValue(i));
            } else if ("strGdf".equalsIgnoreCase(attributes.getLocalName(i))) {
                setGdf(attributes.getValue(i));
            } else if ("verloopDatum".equalsIgnoreCase(attributes.getLocalName(i))) {
                // The tag name is passed to parseDate together with the attribute value.
                setExpiryDate(WebServiceDate.parseDate(attributes.getValue(i), "verloopDatum"));
            }
        }
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler) {
        if("CompressionGetKlicMultiScaleResult".equalsIgnoreCase(localName)) {
            setResult(ResultCode.fromName(handler.getText()));
        } else if("strZip".equalsIgnoreCase(localName)) {
            setZip(handler.getText());
        } else if("strExtra".equalsIgnoreCase(localName)) {
            setExtra(handler.getText());
        } else if("strGdf".equalsIgnoreCase(localName)) {
            setGdf(handler.getText());
        } else if("verloopDatum".equalsIgnoreCase(localName)) {
            setExpiryDate(WebServiceDate.parseDate(handler.getText(), "verloopDatum"));
        } else if (handler.getCurrentPath().endsWith("." + localName)) {
            handler.popElement();
        }
    }

}
