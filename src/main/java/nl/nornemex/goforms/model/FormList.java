/*
 * Converts a FormList element in the forms namespace to and from XML: serialize writes the
 * optional FormArray inside a forms element, and during parsing startElement creates that array
 * and pushes it onto the WebServiceHandler, while endElement pops it when the forms tag closes.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FormList implements WebServiceElement {

    private String elementName = "FormList";

    /** forms : FormArray **/
    private FormArray forms;

    /**
     * @return forms : FormArray
     */
    public FormArray getForms() {
        return forms;
    }

    /**
     * @param v
     *            : FormArray
     */
    public void setForms(FormArray v) {
        this.forms = v;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean root) throws IOException {
        // With root false the caller writes the enclosing tag, so a null forms writes nothing at
        // all.
        if (root) {
            serializer.startTag("http://www.vendor.example/forms", "FormList");
        }
        if (getForms() != null) {
            serializer.startTag("http://www.vendor.example/forms", "forms");
            getForms().serialize(serializer, false);
            serializer.endTag("http://www.vendor.example/forms", "forms");
        }
        if (root) {
            serializer.endTag("http://www.vendor.example/forms", "FormList");
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        // Matching ignores case, and a second forms element replaces the first array; the start
        // event is passed on so the array also sees its wrapper tag and attributes.
        if ("forms".equalsIgnoreCase(localName)) {
            FormArray object = new FormArray();
            setForms(object);
            handler.pushElement(object);
            object.startElement(uri, localName, qName, attributes, handler);
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("forms".equalsIgnoreCase(attributes.getLocalName(i))) {
                handler.popElement();

            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
        if ("forms".equalsIgnoreCase(localName)) {
            handler.popElement();
        } else if (handler.getCurrentPath().endsWith("." + localName)) {
            handler.popElement();
        }
    }
}
