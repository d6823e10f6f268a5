package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CompressionPutKlicResponse implements WebServiceElement {

    private String elementName = "CompressionPutKlicResponse";

    // PARAMS
    private ResultCode result;

    // GETTERS & SETTERS
    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode value) {
        this.result = value;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean emitNS) throws IOException {
        // emitNS set to false leaves out the wrapper, which lets an enclosing writer supply its
        // own element around this content.
        if (emitNS) {
            serializer.startTag("http://tempuri.org/", this.elementName);
        }

        // With no result set, nothing is written between the wrapper tags.
        if (this.getResult() != null) {
            serializer.startTag("http://tempuri.org/", "CompressionPutKlicResult");
            serializer.text(this.getResult().name());
            serializer.endTag("http://tempuri.org/", "CompressionPutKlicResult");
        }

        if (emitNS) {
            serializer.endTag("http://tempuri.org/", this.elementName);
        }
    }

    @Override
    public void startElement(String ns, String name, String qName, Attributes atts, WebServiceHandler handler) {
        for (int i = 0; i < atts.getLength(); i++) {
            // Only an attribute whose local name matches CompressionPutKlicResult, ignoring case,
            // is used.
            if ("CompressionPutKlicResult".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setResult(ResultCode.fromName(atts.getValue(i)));
            }
        }
    }

    @Override

    public void endElement(String ns, String name, String qName, WebServiceHandler handler) {
        if ("CompressionPutKlicResult".equalsIgnoreCase(name)) {
            // The result child's text is converted by name into a ResultCode.
            this.setResult(ResultCode.fromName(handler.getText()));
        } else if (handler.getCurrentPath().endsWith("." + name)) {
            // Any other end tag whose name ends the handler's current path pops this element from
            // the handler.
            handler.popElement();
        }
    }
}
