/*
 * Holds a list of FormIdAttribute items under the ArrayOfFormIdAttribute element and converts them
 * to and from XML in the forms namespace. serialize writes one FormIdAttribute tag per item in
 * list order and adds the outer tag only when isParent is true. During parsing, each
 * FormIdAttribute start tag appends a new item, pushes it on the handler's stack and forwards the
 * event to it. The matching end tag pops the item.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class FormIdAttributeArray implements WebServiceElement {

    private String elementName = "ArrayOfFormIdAttribute";
    private ArrayList formIdAttributes;

    public FormIdAttributeArray() {
        this.formIdAttributes = new ArrayList();
    }

    /**
     * Returns the same raw list instance, so items that callers add are written by serialize.
     */
    public ArrayList getFormIdAttributes() {
        return formIdAttributes;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if (isParent) {
            serializer.startTag(nsIndex, elementName);
        }
        if (getFormIdAttributes() != null) {
            // Entries are cast to FormIdAttribute here, so an entry of any other type throws a
            // ClassCastException while writing.
            for (FormIdAttribute formIdAttribute : (ArrayList<FormIdAttribute>) this.getFormIdAttributes()) {
                serializer.startTag(nsIndex, "FormIdAttribute");
                formIdAttribute.serialize(serializer, false);
                serializer.endTag(nsIndex, "FormIdAttribute");
            }
        }
        if (isParent) {
            serializer.endTag(nsIndex, elementName);
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        if ("FormIdAttribute".equalsIgnoreCase(localname)) {
            FormIdAttribute formIdAttribute = new FormIdAttribute();
            // Items are appended as their start tags arrive, so the list keeps document order.
            getFormIdAttributes().add(formIdAttribute);
            handler.pushElement(formIdAttribute);
            formIdAttribute.startElement(namespaceURI, localname, name, atrbts, handler);
        }
        // Each attribute named FormIdAttribute pops one element off the handler's stack.
        for (int i = 0; i < atrbts.getLength(); i++) {
            if ("FormIdAttribute".equalsIgnoreCase(atrbts.getLocalName(i))) {
                handler.popElement();
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        if ("FormIdAttribute".equalsIgnoreCase(localname)) {
            handler.popElement();
        } else if (handler.getCurrentPath().endsWith("." + localname)) {
            handler.popElement();
        }
    }
}
