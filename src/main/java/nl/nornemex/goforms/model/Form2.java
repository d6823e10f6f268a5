/*
 * Represents a form with its own id, the id of its template, an array of forms and an array of
 * form attributes, and converts it to and from XML in one schema namespace. Scalars travel as text
 * elements or attributes. Each array is created and pushed on the handler when its lowercase
 * wrapper tag opens in startElement and popped when that tag closes in endElement, while serialize
 * writes non-null members in the order they are declared.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class Form2 implements WebServiceElement {

    private String externalId;
    private String formTemplateExternalId;
    /**
     * Null means no forms wrapper is written and none was parsed.
     */
    private FormArray forms;
    private FormAttributeArray formAttributes;
    private String elementName = "Form";

    public Form2() {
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

    public FormArray getForms() {
        return forms;
    }

    public void setForms(FormArray forms) {
        this.forms = forms;
    }

    public FormAttributeArray getFormAttributes() {
        return formAttributes;
    }

    public void setFormAttributes(FormAttributeArray formAttributes) {
        this.formAttributes = formAttributes;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException {
        // With writeRoot false only the inner elements are written, so a caller that writes its
        // own Form tag passes false.
        if(writeRoot) serializer.startTag("http://www.dataservice.example/schema", "Form");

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

        // Serialize field <Forms>
        if(getForms() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "forms");
            // The array writes just its contents; the forms tag here is the only wrapper, so an
            // array that writes nothing still leaves an empty forms element.
            getForms().serialize(serializer, false);
            serializer.endTag("http://www.dataservice.example/schema", "forms");
        }

        // Serialize field <FormAttributes>
        if(getFormAttributes() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "formAttributes");
            getFormAttributes().serialize(serializer, false);
            serializer.endTag("http://www.dataservice.example/schema", "formAttributes");
        }

        if(writeRoot) serializer.endTag("http://www.dataservice.example/schema", "Form");
    }
    @Override
    public void startElement(String namespaceURI, String elementName, String elementQName, Attributes atts, WebServiceHandler handler) {
        // Each forms or formAttributes start replaces the stored array with a fresh one, so only
        // the last occurrence of a wrapper survives; the array receives the same start call to
        // read the wrapper's attributes.
        if("forms".equalsIgnoreCase(elementName)) {
            FormArray el = new FormArray();
            setForms(el);
            handler.pushElement(el);
            el.startElement(namespaceURI, elementName, elementQName, atts, handler);
        } else if("formAttributes".equalsIgnoreCase(elementName)) {
            FormAttributeArray el = new FormAttributeArray();
            setFormAttributes(el);
            handler.pushElement(el);
            el.startElement(namespaceURI, elementName, elementQName, atts, handler);
        }

        // Runs for every tag handed to this method, wrapper tags included, so an ExternalId
        // attribute on a forms tag sets this form's id.
        for (int i = 0; i < atts.getLength(); i++) {
            if (("ExternalId").equalsIgnoreCase(atts.getLocalName(i)))
                setExternalId(atts.getValue(i));
            else if (("FormTemplateExternalId").equalsIgnoreCase(atts.getLocalName(i)))
                setFormTemplateExternalId(atts.getValue(i));
            else if (("forms").equalsIgnoreCase(atts.getLocalName(i)))
                handler.popElement();
            else if (("formAttributes").equalsIgnoreCase(atts.getLocalName(i)))
                handler.popElement();
        }
    }

    @Override
    public void endElement(String namespaceURI, String elementName, String elementQName, WebServiceHandler handler) {
        if ("ExternalId".equalsIgnoreCase(elementName)) {
            // Element text overrides a value read earlier from an attribute of the same name,
            // since a closing tag is handled after its start.
            setExternalId(handler.getText());
        } else if ("FormTemplateExternalId".equalsIgnoreCase(elementName)) {
            setFormTemplateExternalId(handler.getText());
        } else if ("forms".equalsIgnoreCase(elementName)) {
            handler.popElement();
        } else if ("formAttributes".equalsIgnoreCase(elementName)) {
            handler.popElement();
        } else if(handler.getCurrentPath().endsWith("." + elementName)) {
            // This path test is case-sensitive, unlike the name checks above, so a closing tag
            // that differs only in case from the path segment pops nothing.
            handler.popElement();
        }
    }
}
