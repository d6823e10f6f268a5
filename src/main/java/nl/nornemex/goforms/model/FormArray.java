/*
 * Holds a list of Form2 items under the ArrayOfForm element and converts them to and from XML in
 * the forms namespace. serialize writes one Form tag per item in list order, with the outer tag
 * only when isParent is true. During parsing, each Form start tag appends a new Form2, pushes it
 * on the handler's stack and forwards the event to it. Each Form end tag pops the handler's top
 * element.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class FormArray implements WebServiceElement {

    private String elementName = "ArrayOfForm";
    /**
     * Starts as an empty list; setForms can replace it.
     */
    private ArrayList forms;
    
    public FormArray() {
        this.forms = new ArrayList();
    }
    
    public ArrayList<Form2> getForms() {
        return forms;
    }

    /**
     * After setForms(null), serialize writes no Form tags, and parsing a Form tag throws a
     * NullPointerException at add.
     */
    public void setForms(ArrayList forms) {
        this.forms = forms;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if (isParent) {
            serializer.startTag(nsIndex, elementName);
        }
        if (getForms() != null) {
            for (Form2 form : (ArrayList<Form2>)this.getForms()) {
                serializer.startTag(nsIndex, "Form");
                form.serialize(serializer, false);
                serializer.endTag(nsIndex, "Form");
            }
        }
        if (isParent) {
            serializer.endTag(nsIndex, elementName);
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        if ("Form".equalsIgnoreCase(localname)) {
            Form2 form = new Form2();
            // The item is added before parsing begins, so the list keeps the document order of the
            // Form tags.
            getForms().add(form);
            handler.pushElement(form);
            form.startElement(namespaceURI, localname, name, atrbts, handler);
        }
        // One pop for each attribute named Form, with case ignored.
        for (int i = 0; i < atrbts.getLength(); i++) {
            if ("Form".equalsIgnoreCase(atrbts.getLocalName(i))) {
                handler.popElement();
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        if ("Form".equalsIgnoreCase(localname)) {
            handler.popElement();
        } else if (handler.getCurrentPath().endsWith("." + localname)) {
            handler.popElement();
        }
    }
}
