package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CompressionListKlicResponse implements WebServiceElement {

    private String elementName = "CompressionListKlicResponse";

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
        // With emitNS false, only the child elements are written, so the caller must already have
        // opened an enclosing element in the serializer.
        if (emitNS) {
            serializer.startTag("http://tempuri.org/", this.elementName);
        }

        // A null field is left out entirely rather than written as an empty element; the result is
        // written as its enum constant name.
        if (this.getResult() != null) {
            serializer.startTag("http://tempuri.org/", "CompressionListKlicResult");
            serializer.text(this.getResult().name());
            serializer.endTag("http://tempuri.org/", "CompressionListKlicResult");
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
        for (int i = 0; i < atts.getLength(); i++) {
            // Each attribute is checked on its own, so a later matching attribute overwrites an
            // earlier value.
            if ("CompressionListKlicResult".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setResult(ResultCode.fromName(atts.getValue(i)));
            } else if ("strXML".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setXml(atts.getValue(i));
            }

        }
    }

    @Override

    public void endElement(String ns, String name, String qName, WebServiceHandler handler) {
        if ("CompressionListKlicResult".equalsIgnoreCase(name)) {
            // The handler's collected text is turned back into a ResultCode by name, mirroring the
            // name() call used in serialize.
            this.setResult(ResultCode.fromName(handler.getText()));
        } else if ("strXML".equalsIgnoreCase(name)) {
            this.setXml(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + name)) {
            // Reached for any other closing element whose name is the last segment of the
            // handler's dotted current path; for example, name "X" and a path ending in ".X"
            // match, while a path ending in ".XY" does not.
            handler.popElement();
        }
    }
}
