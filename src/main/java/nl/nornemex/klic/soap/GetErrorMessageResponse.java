package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetErrorMessageResponse implements WebServiceElement {

    private String elementName = "GetErrorMessageResponse";

    // PARAMS
    private String result;

    // GETTERS & SETTERS
    public String getResult() {
        return result;
    }

    public void setResult(String value) {
        this.result = value;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean emitNS) throws IOException {
        // The GetErrorMessageResponse wrapper is added only when emitNS is true.
        if (emitNS) {
            serializer.startTag("http://tempuri.org/", this.elementName);
        }

        if (this.getResult() != null) {
            serializer.startTag("http://tempuri.org/", "GetErrorMessageResult");
            // The message string goes straight to serializer.text, with no name() conversion.
            serializer.text(this.getResult());
            serializer.endTag("http://tempuri.org/", "GetErrorMessageResult");
        }

        if (emitNS) {
            serializer.endTag("http://tempuri.org/", this.elementName);
        }
    }

    @Override
    public void startElement(String ns, String name, String qName, Attributes atts, WebServiceHandler handler) {
        for (int i = 0; i < atts.getLength(); i++) {
            // A matching attribute sets the message directly from its value.
            if ("GetErrorMessageResult".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setResult(atts.getValue(i));
            }

        }
    }

    @Override

    public void endElement(String ns, String name, String qName, WebServiceHandler handler) {
        if ("GetErrorMessageResult".equalsIgnoreCase(name)) {
            // The text collected for the closing GetErrorMessageResult element becomes the message
            // as it is.
            this.setResult(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + name)) {
            // Any other end tag that matches the final segment of the handler's current path pops
            // this element.
            handler.popElement();
        }
    }
}
