package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetAppVersionResponse implements WebServiceElement {

    private String elementName = "GetAppVersionResponse";

    // PARAMS
    private ResultCode result;
    private String appVersion;

    // GETTERS & SETTERS
    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode value) {
        this.result = value;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String value) {
        appVersion = value;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean emitNS) throws IOException {
        // The emitNS flag is checked at the start and again at the end so that the wrapper's start
        // and end tags match.
        if (emitNS) {
            serializer.startTag("http://tempuri.org/", this.elementName);
        }

        if (this.getResult() != null) {
            serializer.startTag("http://tempuri.org/", "GetAppVersionResult");
            // The result is written as its enum constant's name, so the text is exactly the Java
            // constant name.
            serializer.text(this.getResult().name());
            serializer.endTag("http://tempuri.org/", "GetAppVersionResult");
        }

        if (this.getAppVersion() != null) {
            serializer.startTag("http://tempuri.org/", "strAppVersion");
            serializer.text(this.getAppVersion());
            serializer.endTag("http://tempuri.org/", "strAppVersion");
        }

        if (emitNS) {
            serializer.endTag("http://tempuri.org/", this.elementName);
        }
    }

    @Override
    public void startElement(String ns, String name, String qName, Attributes atts, WebServiceHandler handler) {
        for (int i = 0; i < atts.getLength(); i++) {
            // The local name of each attribute is compared case-insensitively with each known
            // field name.
            if ("GetAppVersionResult".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setResult(ResultCode.fromName(atts.getValue(i)));
            } else if ("strAppVersion".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setAppVersion(atts.getValue(i));
            }

        }
    }

    @Override

    public void endElement(String ns, String name, String qName, WebServiceHandler handler) {
        if ("GetAppVersionResult".equalsIgnoreCase(name)) {
            this.setResult(ResultCode.fromName(handler.getText()));
        } else if ("strAppVersion".equalsIgnoreCase(name)) {
            // The version string is stored as the handler's raw collected text, with no parsing or
            // trimming.
            this.setAppVersion(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + name)) {
            // The handler pops this element only when the closing name matches the end of its
            // current dotted path.
            handler.popElement();
        }
    }
}
