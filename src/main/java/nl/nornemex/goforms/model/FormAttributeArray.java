/*
 * Holds a list of FormAttribute2 items under the ArrayOfFormAttribute element and converts them to
 * and from XML in the forms namespace. serialize writes one FormAttribute tag per item in list
 * order and adds the outer tag only when isParent is true. During parsing, a FormAttribute start
 * tag appends a new item, pushes it on the handler's stack and forwards the event to it. The
 * FormAttribute end tag pops the item.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class FormAttributeArray implements WebServiceElement {

    private String elementName = "ArrayOfFormAttribute";
    /**
     * Starts as an empty list, and setFormAttributes can replace it.
     */
    private ArrayList formAttributes;
    
    public FormAttributeArray() {
        this.formAttributes = new ArrayList();
    }
    
    public ArrayList<FormAttribute2> getFormAttributes() {
        return formAttributes;
    }

    /**
     * With a null list, serialize writes no items, and parsing a FormAttribute tag throws a
     * NullPointerException at add.
     */
    public void setFormAttributes(ArrayList formAttributes) {
        this.formAttributes = formAttributes;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if (isParent) {
            serializer.startTag(nsIndex, elementName);
        }
        if (getFormAttributes() != null) {
            // The items are cast to FormAttribute2, so a list holding any other type throws a
            // ClassCastException in this loop.
            for (FormAttribute2 formAttribute : (ArrayList<FormAttribute2>)this.getFormAttributes()) {
                serializer.startTag(nsIndex, "FormAttribute");
                formAttribute.serialize(serializer, false);
                serializer.endTag(nsIndex, "FormAttribute");
            }
        }
        if (isParent) {
            serializer.endTag(nsIndex, elementName);
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        if ("FormAttribute".equalsIgnoreCase(localname)) {
            FormAttribute2 formAttribute = new FormAttribute2();
            // Appending before parsing keeps the items in the order of their FormAttribute tags.
            getFormAttributes().add(formAttribute);
            handler.pushElement(formAttribute);
            formAttribute.startElement(namespaceURI, localname, name, atrbts, handler);
        }
        // Each attribute named FormAttribute pops one element off the handler's stack.
        for (int i = 0; i < atrbts.getLength(); i++) {
            if ("FormAttribute".equalsIgnoreCase(atrbts.getLocalName(i))) {
                handler.popElement();
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        if ("FormAttribute".equalsIgnoreCase(localname)) {
            handler.popElement();
        } else if (handler.getCurrentPath().endsWith("." + localname)) {
            handler.popElement();
        }
    }
}
