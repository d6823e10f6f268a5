/*
 * Holds a list of FormPutId items under the ArrayOfFormPutId element and converts them to and from
 * XML in the forms namespace. serialize writes one FormPutId tag per item in list order and adds
 * the outer tag only when isParent is true. During parsing, each FormPutId start tag appends a new
 * FormPutId, pushes it on the handler's stack and forwards the event to it. The FormPutId end tag
 * pops the new item.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class FormPutIdArray implements WebServiceElement {

    private String elementName = "ArrayOfFormPutId";
    private ArrayList formPutIds;
    
    public FormPutIdArray() {
        this.formPutIds = new ArrayList();
    }
    
    /**
     * Returns the live raw list. Entries must be FormPutId because serialize casts to that type.
     */
    public ArrayList getFormPutIds() {
        return formPutIds;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if (isParent) {
            serializer.startTag(nsIndex, elementName);
        }
        // An empty list writes no FormPutId tags. With isParent true it writes only an empty
        // ArrayOfFormPutId element.
        if (getFormPutIds() != null) {
            for (FormPutId formPutId : (ArrayList<FormPutId>)this.getFormPutIds()) {
                serializer.startTag(nsIndex, "FormPutId");
                formPutId.serialize(serializer, false);
                serializer.endTag(nsIndex, "FormPutId");
            }
        }
        if (isParent) {
            serializer.endTag(nsIndex, elementName);
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        if ("FormPutId".equalsIgnoreCase(localname)) {
            FormPutId formPutId = new FormPutId();
            // Appending before parsing keeps the items in the order of their FormPutId tags.
            getFormPutIds().add(formPutId);
            handler.pushElement(formPutId);
            formPutId.startElement(namespaceURI, localname, name, atrbts, handler);
        }
        // One pop for each FormPutId attribute, with case ignored.
        for (int i = 0; i < atrbts.getLength(); i++) {
            if ("FormPutId".equalsIgnoreCase(atrbts.getLocalName(i))) {
                handler.popElement();
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        if ("FormPutId".equalsIgnoreCase(localname)) {
            handler.popElement();
        } else if (handler.getCurrentPath().endsWith("." + localname)) {
            handler.popElement();
        }
    }
}
