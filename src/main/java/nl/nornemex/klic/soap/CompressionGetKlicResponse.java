package nl.nornemex.klic.soap;

import java.io.IOException;
import java.util.Date;

import nl.nornemex.webservice.WebServiceDate;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CompressionGetKlicResponse implements WebServiceElement {

    private ResultCode result;

    private String zip;

    private String extra;

    private String gdf;

    private Date expiryDate;

    private String rootTag = "CompressionGetKlicResponse";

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
        // Skipping the wrapper lets these children be embedded in an element the caller has
        // already started.
        if(withRoot) {
            serializer.startTag("http://tempuri.org/", "CompressionGetKlicResponse");
        }

        // The result is written by its enum name, for example a constant X becomes
        // <CompressionGetKlicResult>X</CompressionGetKlicResult>; endElement turns it back with
        // ResultCode.fromName.
        if(getResult() != null) {
            serializer.startTag("http://tempuri.org/", "CompressionGetKlicResult");
            serializer.text(getResult().name());
            serializer.endTag("http://tempuri.org/", "CompressionGetKlicResult");
        }

        // Null strings are left out entirely, so an absent zip and a zip never set look the same
        // on the wire.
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

        // WebServiceDate.formatDate produces the text form that parseDate reads back in the parse
        // methods.
        if(getExpiryDate() != null) {
            serializer.startTag("http://tempuri.org/", "verloopDatum");
            serializer.text(WebServiceDate.formatDate(getExpiryDate()));
            serializer.endTag("http://tempuri.org/", "verloopDatum");
        }

        if(withRoot) {
            serializer.endTag("http://tempuri.org/", "CompressionGetKlicResponse");
        }
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        for (int i = 0; i < attributes.getLength(); i++) {
            // Attributes with unknown local names fall through every branch and are ignored.
            if ("CompressionGetKlicResult".equalsIgnoreCase(attributes.getLocalName(i))) {
                setResult(ResultCode.fromName(attributes.getValue(i)));
            } else if ("strZip".equalsIgnoreCase(attributes.getLocalName(i))) {
                setZip(attributes.getValue(i));
            } else if ("strExtra".equalsIgnoreCase(attributes.getLocalName(i))) {
                setExtra(attributes.getValue(i));
            } else if ("strGdf".equalsIgnoreCase(attributes.getLocalName(i))) {
                setGdf(attributes.getValue(i));
            } else if ("verloopDatum".equalsIgnoreCase(attributes.getLocalName(i))) {
                setExpiryDate(WebServiceDate.parseDate(attributes.getValue(i), "verloopDatum"));
            }
        }
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler) {
        // handler.getText is read at the close of each child, so it supplies that child's
        // collected text.
        if("CompressionGetKlicResult".equalsIgnoreCase(localName)) {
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
