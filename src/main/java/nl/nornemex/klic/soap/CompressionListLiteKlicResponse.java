package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CompressionListLiteKlicResponse implements WebServiceElement {

    private String elementName = "CompressionListLiteKlicResponse";

    // PARAMS
    private ResultCode result;
    private String xml;

    // GETTERS & SETTERS
    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode value) {
        this.result = value;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String value) {
        xml = value;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean emitNS) throws IOException {
        // emitNS decides whether the wrapper element is written around the children; with false,
        // only CompressionListLiteKlicResult and strXML appear.
        if (emitNS) {
            serializer.startTag("http://tempuri.org/", this.elementName);
        }

        // The children are written in a fixed order, result first and then strXML, and each is
        // written only when its field is not null.
        if (this.getResult() != null) {
            serializer.startTag("http://tempuri.org/", "CompressionListLiteKlicResult");
            serializer.text(this.getResult().name());
            serializer.endTag("http://tempuri.org/", "CompressionListLiteKlicResult");
        }

        if (this.getXml() != null) {
            serializer.startTag("http://tempuri.org/", "strXML");
            serializer.text(this.getXml());
            serializer.endTag("http://tempuri.org/", "strXML");
        }

        if (emitNS) {
            serializer.endTag("http://tempuri.org/", this.elementName);
        }
    }

    @Override
    public void startElement(String ns, String name, String qName, Attributes atts, WebServiceHandler handler) {
        // Both known attribute names are checked for every attribute, and attributes with any
        // other name are ignored.
        for (int i = 0; i < atts.getLength(); i++) {
            if ("CompressionListLiteKlicResult".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setResult(ResultCode.fromName(atts.getValue(i)));
            } else if ("strXML".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setXml(atts.getValue(i));
            }

        }
    }

    @Override

    public void endElement(String ns, String name, String qName, WebServiceHandler handler) {
        if ("CompressionListLiteKlicResult".equalsIgnoreCase(name)) {
            // The result is rebuilt with ResultCode.fromName from the handler's text, the
            // counterpart of the name() used when writing.
            this.setResult(ResultCode.fromName(handler.getText()));
        } else if ("strXML".equalsIgnoreCase(name)) {
            this.setXml(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + name)) {
            // The pop happens only for an element whose name closes the handler's current dotted
            // path, which hands parsing back from this element.
            handler.popElement();
        }
    }
}
