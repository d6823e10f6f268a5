package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetAppResponse implements WebServiceElement {

    private String elementName = "GetAppResponse";

    // PARAMS
    private ResultCode result;
    private String appVersion;
    private String zippedPackage;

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

    public String getZippedPackage() {
        return zippedPackage;
    }

    public void setZippedPackage(String value) {
        this.zippedPackage = value;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean emitNS) throws IOException {
        if (emitNS) {
            // When emitNS is false, no GetAppResponse element is written, and the three children
            // go straight into the caller's current element.
            serializer.startTag("http://tempuri.org/", this.elementName);
        }

        // The order of the following blocks sets the order of the child elements in the output;
        // each block is skipped when its field is null.
        if (this.getResult() != null) {
            serializer.startTag("http://tempuri.org/", "GetAppResult");
            serializer.text(this.getResult().name());
            serializer.endTag("http://tempuri.org/", "GetAppResult");
        }

        if (this.getAppVersion() != null) {
            serializer.startTag("http://tempuri.org/", "strAppVersion");
            serializer.text(this.getAppVersion());
            serializer.endTag("http://tempuri.org/", "strAppVersion");
        }

        if (this.getZippedPackage() != null) {
            serializer.startTag("http://tempuri.org/", "strZippedAppPackage");
            // The package string is written as plain text content, as is, with no encoding or
            // decoding done here.
            serializer.text(this.getZippedPackage());
            serializer.endTag("http://tempuri.org/", "strZippedAppPackage");
        }

        if (emitNS) {
            serializer.endTag("http://tempuri.org/", this.elementName);
        }
    }

    @Override
    public void startElement(String ns, String name, String qName, Attributes atts, WebServiceHandler handler) {
        // Each of the three names is tested in turn for every attribute; a name that matches none
        // of them is ignored.
        for (int i = 0; i < atts.getLength(); i++) {
            if ("GetAppResult".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setResult(ResultCode.fromName(atts.getValue(i)));
            } else if ("strAppVersion".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setAppVersion(atts.getValue(i));
            } else if ("strZippedAppPackage".equalsIgnoreCase(atts.getLocalName(i))) {
                // The attribute name strZippedAppPackage fills the zippedPackage field.
                this.setZippedPackage(atts.getValue(i));
            }

        }
    }

    @Override

    public void endElement(String ns, String name, String qName, WebServiceHandler handler) {
        if ("GetAppResult".equalsIgnoreCase(name)) {
            // The result becomes a ResultCode through fromName, the counterpart of name() in
            // serialize.
            this.setResult(ResultCode.fromName(handler.getText()));
        } else if ("strAppVersion".equalsIgnoreCase(name)) {
            this.setAppVersion(handler.getText());
        } else if ("strZippedAppPackage".equalsIgnoreCase(name)) {
            // The package text is stored whole, exactly as the handler collected it for the
            // closing strZippedAppPackage element.
            this.setZippedPackage(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + name)) {
            // Only an unmatched end tag that is the last segment of the handler's dotted path pops
            // this element off the handler.
            handler.popElement();
        }
    }
}
