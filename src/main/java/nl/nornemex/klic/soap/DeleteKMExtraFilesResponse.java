package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class DeleteKMExtraFilesResponse implements WebServiceElement {

    private String elementName = "DeleteKMExtraFilesResponse";

    // PARAMS
    private ResultCode result;
    private String error;

    // GETTERS & SETTERS
    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode value) {
        this.result = value;
    }

    public String getError() {
        return error;
    }

    public void setError(String value) {
        error = value;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean emitNS) throws IOException {
        // The wrapper element is written only when emitNS is true; otherwise the two children are
        // written directly into whatever element is already open.
        if (emitNS) {
            serializer.startTag("http://tempuri.org/", this.elementName);
        }

        if (this.getResult() != null) {
            serializer.startTag("http://tempuri.org/", "DeleteKMExtraFilesResult");
            serializer.text(this.getResult().name());
            serializer.endTag("http://tempuri.org/", "DeleteKMExtraFilesResult");
        }

        // The error text is written unchanged through serializer.text, which escapes it as XML
        // content, and it is skipped when null.
        if (this.getError() != null) {
            serializer.startTag("http://tempuri.org/", "error");
            serializer.text(this.getError());
            serializer.endTag("http://tempuri.org/", "error");
        }

        if (emitNS) {
            serializer.endTag("http://tempuri.org/", this.elementName);
        }
    }

    @Override
    public void startElement(String ns, String name, String qName, Attributes atts, WebServiceHandler handler) {
        for (int i = 0; i < atts.getLength(); i++) {
            // Attribute names are matched case-insensitively, so an "ERROR" attribute also sets
            // the error field.
            if ("DeleteKMExtraFilesResult".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setResult(ResultCode.fromName(atts.getValue(i)));
            } else if ("error".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setError(atts.getValue(i));
            }

        }
    }

    @Override

    public void endElement(String ns, String name, String qName, WebServiceHandler handler) {
        if ("DeleteKMExtraFilesResult".equalsIgnoreCase(name)) {
            this.setResult(ResultCode.fromName(handler.getText()));
        } else if ("error".equalsIgnoreCase(name)) {
            // The error string is taken exactly as the handler collected it, with no conversion,
            // unlike the result, which goes through ResultCode.fromName.
            this.setError(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + name)) {
            // A closing element that is neither known child pops the handler only if the current
            // dotted path ends with that element's name.
            handler.popElement();
        }
    }
}
