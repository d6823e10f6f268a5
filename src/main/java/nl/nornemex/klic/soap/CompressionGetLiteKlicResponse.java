package nl.nornemex.klic.soap;

import java.io.IOException;
import java.util.Date;

import nl.nornemex.webservice.WebServiceDate;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CompressionGetLiteKlicResponse implements WebServiceElement {

    private ResultCode result;

    private String zip;

    private String extra;

    private String gdf;

    private Date expiryDate;

    private String rootTag = "CompressionGetLiteKlicResponse";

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
        // When withRoot is false the caller owns the surrounding element and only the child fields
        // are emitted.
        if(withRoot) {
            serializer.startTag("http://tempuri.org/", "CompressionGetLiteKlicResponse");
        }

        // Every field is guarded by a null check, so a freshly created object with nothing set
        // writes no children, only the wrapper when withRoot is true.
        if(getResult() != null) {
            serializer.startTag("http://tempuri.org/", "CompressionGetLiteKlicResult");
            serializer.text(getResult().name());
            serializer.endTag("http://tempuri.org/", "CompressionGetLiteKlicResult");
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

        // The expiry date is converted with WebServiceDate.formatDate; the parsing side uses
        // WebServiceDate.parseDate on the same tag name.
        if(getExpiryDate() != null) {
            serializer.startTag("http://tempuri.org/", "verloopDatum");
            serializer.text(WebServiceDate.formatDate(getExpiryDate()));
            serializer.endTag("http://tempuri.org/", "verloopDatum");
        }

        if(withRoot) {
            serializer.endTag("http://tempuri.org/", "CompressionGetLiteKlicResponse");
        }
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        // Attribute names are matched one by one against the known field names; any other
        // attribute is not stored.
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("CompressionGetLiteKlicResult".equalsIgnoreCase(attributes.getLocalName(i))) {
                setResult(ResultCode.fromName(attributes.getValue(i)));
            } else if ("strZip".equalsIgnoreCase(attributes.getLocalName(i))) {
                setZip(attributes.getValue(i));
            } else if ("strExtra".equalsIgnoreCase(attributes.getLocalName(i))) {
                setExtra(attributes.getValue(i));
            } else if ("strGdf".equalsIgnoreCase(attributes.getLocalName(i))) {
                setGdf(attributes.getValue(i));
            } else if ("verloopDatum".equalsIgnoreCase(attributes.getLocalName(i))) {
                // parseDate receives the value and the tag name "verloopDatum".
                setExpiryDate(WebServiceDate.parseDate(attributes.getValue(i), "verloopDatum"));
            }
        }
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler) {
        // Fields are set from the handler's text when their own element closes, so the text
        // belongs to that child.
        if("CompressionGetLiteKlicResult".equalsIgnoreCase(localName)) {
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
