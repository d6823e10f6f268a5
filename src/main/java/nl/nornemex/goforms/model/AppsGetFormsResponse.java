/*
 * Holds the APPSGetFormsResponse body: a ResultCode and an optional FormList, converted to and
 * from XML in the forms namespace. serialize writes the result first and the list second, each
 * only when non-null, and adds the response wrapper only when isParent is true. On parsing, the
 * result can arrive either as an attribute in startElement or as element text in endElement. A
 * formList tag creates a FormList that is pushed on the handler's stack until its end tag.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class AppsGetFormsResponse implements WebServiceElement {

    private String elementName = "APPSGetFormsResponse";
    /**
     * Written with name() and parsed back through ResultCode.fromName.
     */
    private ResultCode result;
    private FormList formList;

    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode result) {
        this.result = result;
    }

    public FormList getFormList() {
        return formList;
    }

    public void setFormList(FormList formList) {
        this.formList = formList;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if (isParent) {
            serializer.startTag(nsIndex, "APPSGetFormsResponse");
        }

        if (getResult() != null) {
            serializer.startTag(nsIndex, "APPSGetFormsResult");
            serializer.text(getResult().name());
            serializer.endTag(nsIndex, "APPSGetFormsResult");
        }

        // The formList tag is written here, and FormList writes only its contents because isParent
        // is false.
        if (getFormList() != null) {
            serializer.startTag(nsIndex, "formList");
            getFormList().serialize(serializer, false);
            serializer.endTag(nsIndex, "formList");
        }
        if (isParent) {
            serializer.endTag(nsIndex, "APPSGetFormsResponse");
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        if ("formList".equalsIgnoreCase(localname)) {
            FormList formListValue = new FormList();
            setFormList(formListValue);
            handler.pushElement(formListValue);
            // The event is forwarded so the new list can read attributes on its own start tag.
            formListValue.startElement(namespaceURI, localname, name, atrbts, handler);
        }
        // An APPSGetFormsResult attribute sets the result directly. A formList attribute pops the
        // handler's top element.
        for (int i = 0; i < atrbts.getLength(); i++) {
            if ("APPSGetFormsResult".equalsIgnoreCase(atrbts.getLocalName(i))) {
                setResult(ResultCode.fromName(atrbts.getValue(i)));
            } else if ("formList".equalsIgnoreCase(atrbts.getLocalName(i))) {
                handler.popElement();
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        if ("APPSGetFormsResult".equalsIgnoreCase(localname)) {
            // Element text read here replaces any result taken from an attribute in startElement.
            setResult(ResultCode.fromName(handler.getText()));
        } else if ("formList".equalsIgnoreCase(localname)) {
            handler.popElement();
        } else if (handler.getCurrentPath().endsWith("." + localname)) {
            handler.popElement();
        }
    }
}
