package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetKMExtraFilesListResponse implements WebServiceElement {

    private String elementName = "GetKMExtraFilesListResponse";

    // PARAMS
    private ResultCode result;
    /**
     * This field stays null until a filenames element is parsed or a list is set, and it is
     * serialized only when it is not null.
     */
    private ArrayOfMyFileInfo filenames;
    private String error;

    // GETTERS & SETTERS
    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode value) {
        this.result = value;
    }

    public ArrayOfMyFileInfo getFilenames() {
        return filenames;
    }

    public void setFilenames(ArrayOfMyFileInfo value) {
        filenames = value;
    }

    public String getError() {
        return error;
    }

    public void setError(String value) {
        this.error = value;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean emitNS) throws IOException {
        if (emitNS) {
            // The wrapper is optional; with emitNS false, the three children are written into the
            // caller's open element.
            serializer.startTag("http://tempuri.org/", this.elementName);
        }

        if (this.getResult() != null) {
            serializer.startTag("http://tempuri.org/", "GetKMExtraFilesListResult");
            serializer.text(this.getResult().name());
            serializer.endTag("http://tempuri.org/", "GetKMExtraFilesListResult");
        }

        if (this.getFilenames() != null) {
            serializer.startTag("http://tempuri.org/", "filenames");
            // The list is given false so that it writes only its own items, because the filenames
            // tag around it has already been written here.
            this.getFilenames().serialize(serializer, false);
            serializer.endTag("http://tempuri.org/", "filenames");
        }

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

        // The nested list is parsed by its own element, pushed onto the handler
        if ("filenames".equalsIgnoreCase(name)) {
            // A new list replaces any earlier one each time a filenames element starts, so a
            // repeated filenames element keeps only the last list.
            ArrayOfMyFileInfo tmpItems = new ArrayOfMyFileInfo();
            // The list is attached to this response before the push, so it is reachable from
            // getFilenames even while it is still being filled.
            this.setFilenames(tmpItems);
            handler.pushElement(tmpItems);
            // The start event is forwarded by hand because the list was pushed only after the
            // handler had already delivered this event to this response.
            tmpItems.startElement(ns, name, qName, atts, handler);
        }

        for (int i = 0; i < atts.getLength(); i++) {
            if ("GetKMExtraFilesListResult".equalsIgnoreCase(atts.getLocalName(i))) {
                // Result and error can also arrive as attributes on any element this response
                // receives.
                this.setResult(ResultCode.fromName(atts.getValue(i)));
            } else if ("filenames".equalsIgnoreCase(atts.getLocalName(i))) {
                handler.popElement();
            } else if ("error".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setError(atts.getValue(i));
            }
        }
    }

    @Override

    public void endElement(String ns, String name, String qName, WebServiceHandler handler) {
        if ("GetKMExtraFilesListResult".equalsIgnoreCase(name)) {
            this.setResult(ResultCode.fromName(handler.getText()));
        } else if ("filenames".equalsIgnoreCase(name)) {
            // Closing filenames pops the list off the handler, so later events come back to this
            // response.
            handler.popElement();
        } else if ("error".equalsIgnoreCase(name)) {
            // The error text collected for the closing error element is stored unchanged.
            this.setError(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + name)) {
            handler.popElement();
        }
    }
}
