/*
 * Holds a list of FormId items under the ArrayOfFormId element and converts them to and from XML
 * in the forms namespace. serialize writes one FormId tag per item in list order and adds the
 * outer tag only when isParent is true. During parsing, each FormId start tag appends a new
 * FormId, pushes it on the handler's stack and forwards the event to it. The matching end tag pops
 * the new FormId.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class FormIdArray implements WebServiceElement {

    private String elementName = "ArrayOfFormId";
    /**
     * Created empty in the constructor. Callers fill it through the list returned by getFormIds.
     */
    private ArrayList formIds;
    
    public FormIdArray() {
        this.formIds = new ArrayList();
    }
    
    public ArrayList<FormId> getFormIds() {
        return formIds;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if (isParent) {
            serializer.startTag(nsIndex, elementName);
        }
        if (getFormIds() != null) {
            // An empty list writes no FormId tags. With isParent true it writes only an empty
            // ArrayOfFormId element.
            for (FormId formId : (ArrayList<FormId>)this.getFormIds()) {
                serializer.startTag(nsIndex, "FormId");
                formId.serialize(serializer, false);
                serializer.endTag(nsIndex, "FormId");
            }
        }
        if (isParent) {
            serializer.endTag(nsIndex, elementName);
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        if ("FormId".equalsIgnoreCase(localname)) {
            FormId formId = new FormId();
            // The new FormId is appended before it parses its content, so the list follows
            // document order.
            getFormIds().add(formId);
            handler.pushElement(formId);
            formId.startElement(namespaceURI, localname, name, atrbts, handler);
        }
        // One pop for each FormId attribute on the start tag.
        for (int i = 0; i < atrbts.getLength(); i++) {
            if ("FormId".equalsIgnoreCase(atrbts.getLocalName(i))) {
                handler.popElement();
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        if ("FormId".equalsIgnoreCase(localname)) {
            handler.popElement();
        } else if (handler.getCurrentPath().endsWith("." + localname)) {
            handler.popElement();
        }
    }
}
