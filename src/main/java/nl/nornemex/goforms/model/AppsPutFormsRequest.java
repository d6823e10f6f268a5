/*
 * Holds the APPSPutForms request body: an optional FormList and an optional status string,
 * converted to and from XML in the forms namespace. serialize writes formList before strStatus,
 * skips either one when null, and adds the APPSPutForms wrapper only when isParent is true. During
 * parsing, a formList start tag creates a FormList, pushes it on the handler's stack and forwards
 * the event to it. The status is read from a strStatus attribute or from strStatus element text.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class AppsPutFormsRequest implements WebServiceElement {

    private String elementName = "APPSPutForms";
    private FormList formList;
    /**
     * The status travels under the tag name strStatus, not status, in both directions.
     */
    private String status;

    /**
     * @return the formList
     */
    public FormList getFormList() {
        return formList;
    }

    /**
     * @param formList the formList to set
     */
    public void setFormList(FormList formList) {
        this.formList = formList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if (isParent) {
            serializer.startTag(nsIndex, "APPSPutForms");
        }

        // The list comes before the status, so the child order in the output is fixed.
        if (getFormList() != null) {
            serializer.startTag(nsIndex, "formList");
            getFormList().serialize(serializer, false);
            serializer.endTag(nsIndex, "formList");
        }

        if (getStatus() != null) {
            serializer.startTag(nsIndex, "strStatus");
            serializer.text(getStatus());
            serializer.endTag(nsIndex, "strStatus");
        }

        if (isParent) {
            serializer.endTag(nsIndex, "APPSPutForms");
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        if ("formList".equalsIgnoreCase(localname)) {
            FormList formListValue = new FormList();
            setFormList(formListValue);
            handler.pushElement(formListValue);
            // The new FormList stays on top of the handler's stack until the formList end tag pops
            // it.
            formListValue.startElement(namespaceURI, localname, name, atrbts, handler);
        }
        // Per attribute: a formList attribute pops the handler's top element, and a strStatus
        // attribute sets the status.
        for (int i = 0; i < atrbts.getLength(); i++) {
            if ("formList".equalsIgnoreCase(atrbts.getLocalName(i))) {
                handler.popElement();
            } else if ("strStatus".equalsIgnoreCase(atrbts.getLocalName(i))) {
                setStatus(atrbts.getValue(i));
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        if ("formList".equalsIgnoreCase(localname)) {
            handler.popElement();
        } else if ("strStatus".equalsIgnoreCase(localname)) {
            // A strStatus value in element text overwrites one taken from an attribute.
            setStatus(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + localname)) {
            handler.popElement();
        }
    }
}
