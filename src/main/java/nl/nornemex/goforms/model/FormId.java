/*
 * Identifies a form by its own id and its template's id plus an optional array of id attributes,
 * and converts it to and from XML in one schema namespace. serialize writes the two ids as text
 * elements and has the array write its contents under a formIdAttributes wrapper. During parsing
 * the array is created and pushed on the handler when that wrapper opens and popped when it
 * closes, while the ids come from attributes or element text.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FormId implements WebServiceElement {

    private String externalId;
    private String formTemplateExternalId;
    /**
     * Null means no formIdAttributes element is written; a parsed wrapper leaves a new array here
     * even when the wrapper is empty.
     */
    private FormIdAttributeArray formIdAttributes;
    private String elementName = "FormId";

    public FormId() {
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getFormTemplateExternalId() {
        return formTemplateExternalId;
    }

    public void setFormTemplateExternalId(String formTemplateExternalId) {
        this.formTemplateExternalId = formTemplateExternalId;
    }

    public FormIdAttributeArray getFormIdAttributes() {
        return formIdAttributes;
    }

    public void setFormIdAttributes(FormIdAttributeArray formIdAttributes) {
        this.formIdAttributes = formIdAttributes;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException {
        // Output order is ExternalId, FormTemplateExternalId, then the wrapper; with writeRoot
        // false the caller provides the FormId tag.
        if(writeRoot) serializer.startTag("http://www.dataservice.example/schema", "FormId");

        // Serialize field <ExternalId>
        if(getExternalId() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "ExternalId");
            serializer.text(getExternalId());
            serializer.endTag("http://www.dataservice.example/schema", "ExternalId");
        }

        // Serialize field <FormTemplateExternalId>
        if(getFormTemplateExternalId() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "FormTemplateExternalId");
            serializer.text(getFormTemplateExternalId());
            serializer.endTag("http://www.dataservice.example/schema", "FormTemplateExternalId");
        }

        // Serialize field <FormIdAttributes>
        if(getFormIdAttributes() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "formIdAttributes");
            getFormIdAttributes().serialize(serializer, false);
            serializer.endTag("http://www.dataservice.example/schema", "formIdAttributes");
        }

        if(writeRoot) serializer.endTag("http://www.dataservice.example/schema", "FormId");
    }

    @Override
    public void startElement(String namespaceURI, String elementName, String elementQName, Attributes atts, WebServiceHandler handler) {
        // A second formIdAttributes wrapper replaces the first array, dropping its items; the
        // array also receives this start call to read the wrapper's attributes.
        if("formIdAttributes".equalsIgnoreCase(elementName)) {
            FormIdAttributeArray el = new FormIdAttributeArray();
            setFormIdAttributes(el);
            handler.pushElement(el);
            el.startElement(namespaceURI, elementName, elementQName, atts, handler);
        }

        // The loop sees the attributes of whatever tag was passed, including the wrapper, and
        // later matches overwrite earlier ones.
        for (int i = 0; i < atts.getLength(); i++) {
            if (("ExternalId").equalsIgnoreCase(atts.getLocalName(i)))
                setExternalId(atts.getValue(i));
            else if (("FormTemplateExternalId").equalsIgnoreCase(atts.getLocalName(i)))
                setFormTemplateExternalId(atts.getValue(i));
            else if (("formIdAttributes").equalsIgnoreCase(atts.getLocalName(i)))
                handler.popElement();
        }
    }

    @Override
    public void endElement(String namespaceURI, String elementName, String elementQName, WebServiceHandler handler) {
        if ("ExternalId".equalsIgnoreCase(elementName)) {
            setExternalId(handler.getText());
        } else if ("FormTemplateExternalId".equalsIgnoreCase(elementName)) {
            setFormTemplateExternalId(handler.getText());
        } else if ("formIdAttributes".equalsIgnoreCase(elementName)) {
            // Pops the array pushed when the wrapper opened; this name check ignores case, while
            // the path test below is case-sensitive.
            handler.popElement();
        } else if(handler.getCurrentPath().endsWith("." + elementName)) {
            handler.popElement();
        }
    }
}
