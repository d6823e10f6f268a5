/*
 * Converts a FormTemplate element of the forms namespace to and from XML. Five scalar fields
 * (external id, name, an Integer count, a string and a Date) travel as child elements or
 * attributes, while the two nested arrays, FormTemplateAttributeArray and FormTemplateArray, are
 * built as separate handler elements. During parsing, startElement creates and pushes an array
 * when its wrapper tag opens, endElement pops it when that tag closes, and each scalar is set from
 * the handler's text when its child tag closes. serialize writes the same names in a fixed order
 * and skips null fields.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.Date;

import nl.nornemex.webservice.WebServiceDate;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.WebServiceInteger;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FormTemplate2 implements WebServiceElement {

    private String elementName = "FormTemplate";

    /** ExternalID : String **/
    private String externalId;

    /** Name : String **/
    private String name;

    /** MaxObjects : Integer **/
    private Integer maxObjects;

    /** SubformDefaults : String **/
    private String subformDefaults;

    /** Timestamp : Date **/
    private Date timestamp;

    /** formTemplateAttributes : FormTemplateAttributeArray **/
    private FormTemplateAttributeArray formTemplateAttributes;

    /** formTemplates : FormTemplateArray **/
    private FormTemplateArray formTemplates;

    /**
     * @return ExternalID : String
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     * @param v
     *            : String
     */
    public void setExternalId(String v) {
        this.externalId = v;
    }

    /**
     * @return Name : String
     */
    public String getName() {
        return name;
    }

    /**
     * @param v
     *            : String
     */
    public void setName(String v) {
        this.name = v;
    }

    /**
     * @return MaxObjects : Integer
     */
    public Integer getMaxObjects() {
        // Null means the value was never set or read, and serialize then omits MaxObjects.
        return maxObjects;
    }

    /**
     * @param v
     *            : Integer
     */
    public void setMaxObjects(Integer v) {
        this.maxObjects = v;
    }

    /**
     * @return SubformDefaults : String
     */
    public String getSubformDefaults() {
        return subformDefaults;
    }

    /**
     * @param v
     *            : String
     */
    public void setSubformDefaults(String v) {
        this.subformDefaults = v;
    }

    /**
     * @return Timestamp : Date
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * @param v
     *            : Date
     */
    public void setTimestamp(Date v) {
        this.timestamp = v;
    }

    /**
     * @return formTemplateAttributes : FormTemplateAttributeArray
     */
    public FormTemplateAttributeArray getFormTemplateAttributes() {
        // This is the same array object that startElement pushed onto the handler, so it fills in
        // place while parsing continues.
        return formTemplateAttributes;
    }

    /**
     * @param v
     *            : FormTemplateAttributeArray
     */
    public void setFormTemplateAttributes(FormTemplateAttributeArray v) {
        this.formTemplateAttributes = v;
    }

    /**
     * @return formTemplates : FormTemplateArray
     */
    public FormTemplateArray getFormTemplates() {
        return formTemplates;
    }

    /**
     * @param v
     *            : FormTemplateArray
     */
    public void setFormTemplates(FormTemplateArray v) {
        this.formTemplates = v;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean root) throws IOException {
        // With root true the element is wrapped in its own FormTemplate tag; with root false the
        // caller supplies the wrapper, and an object with every field null writes nothing.
        if (root) {
            serializer.startTag("http://www.vendor.example/forms", "FormTemplate");
        }
        // The tag written here is ExternalID, but parsing accepts any letter case, so externalid
        // or ExternalId read back into the same field.
        if (getExternalId() != null) {
            serializer.startTag("http://www.vendor.example/forms", "ExternalID");
            serializer.text((getExternalId().toString()));
            serializer.endTag("http://www.vendor.example/forms", "ExternalID");
        }
        if (getName() != null) {
            serializer.startTag("http://www.vendor.example/forms", "Name");
            serializer.text((getName().toString()));
            serializer.endTag("http://www.vendor.example/forms", "Name");
        }
        if (getMaxObjects() != null) {
            serializer.startTag("http://www.vendor.example/forms", "MaxObjects");
            // The Integer is written as plain decimal text, e.g. 25 becomes "25".
            serializer.text((Integer.toString(getMaxObjects().intValue())));
            serializer.endTag("http://www.vendor.example/forms", "MaxObjects");
        }
        if (getSubformDefaults() != null) {
            serializer.startTag("http://www.vendor.example/forms", "SubformDefaults");
            serializer.text((getSubformDefaults().toString()));
            serializer.endTag("http://www.vendor.example/forms", "SubformDefaults");
        }
        if (getTimestamp() != null) {
            serializer.startTag("http://www.vendor.example/forms", "Timestamp");
            // The text comes from WebServiceDate.formatDate and is read back with
            // WebServiceDate.parseDate, so the two must keep the same format for a round trip.
            serializer.text((WebServiceDate.formatDate(getTimestamp())));
            serializer.endTag("http://www.vendor.example/forms", "Timestamp");
        }
        // Each array is written inside a wrapper tag named after its field and is passed root
        // false, as FormList does for its own array.
        if (getFormTemplateAttributes() != null) {
            serializer.startTag("http://www.vendor.example/forms", "formTemplateAttributes");
            getFormTemplateAttributes().serialize(serializer, false);
            serializer.endTag("http://www.vendor.example/forms", "formTemplateAttributes");
        }
        if (getFormTemplates() != null) {
            serializer.startTag("http://www.vendor.example/forms", "formTemplates");
            getFormTemplates().serialize(serializer, false);
            serializer.endTag("http://www.vendor.example/forms", "formTemplates");
        }
        if (root) {
            serializer.endTag("http://www.vendor.example/forms", "FormTemplate");
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        // Nested arrays start here: the new array is stored on this object before it is pushed,
        // and the same start event is forwarded so the array sees its wrapper tag's attributes; a
        // repeated wrapper replaces the earlier array.
        if ("formTemplateAttributes".equalsIgnoreCase(localName)) {
            FormTemplateAttributeArray object = new FormTemplateAttributeArray();
            setFormTemplateAttributes(object);
            handler.pushElement(object);
            object.startElement(uri, localName, qName, attributes, handler);
        } else if ("formTemplates".equalsIgnoreCase(localName)) {
            FormTemplateArray object = new FormTemplateArray();
            setFormTemplates(object);
            handler.pushElement(object);
            object.startElement(uri, localName, qName, attributes, handler);
        }
        // Scalars may also arrive as attributes of the opening tag. Each attribute matches at most
        // one name and unknown names are ignored; MaxObjects and Timestamp go through the same
        // parsers as element text does in endElement.
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("ExternalID".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setExternalId(attributes.getValue(i));
            } else if ("Name".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setName(attributes.getValue(i));
            } else if ("MaxObjects".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setMaxObjects((WebServiceInteger.parseInteger(attributes.getValue(i), "MaxObjects")));
            } else if ("SubformDefaults".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setSubformDefaults(attributes.getValue(i));
            } else if ("Timestamp".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setTimestamp(WebServiceDate.parseDate(attributes.getValue(i), "Timestamp"));
            } else if ("formTemplateAttributes".equalsIgnoreCase(attributes.getLocalName(i))) {
                handler.popElement();

            } else if ("formTemplates".equalsIgnoreCase(attributes.getLocalName(i))) {
                handler.popElement();

            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
        // A closing scalar tag copies the text the handler collected into its field, so a later
        // duplicate overwrites an earlier value.
        if ("ExternalID".equalsIgnoreCase(localName)) {
            this.setExternalId(handler.getText());
        } else if ("Name".equalsIgnoreCase(localName)) {
            this.setName(handler.getText());
        } else if ("MaxObjects".equalsIgnoreCase(localName)) {
            this.setMaxObjects((WebServiceInteger.parseInteger(handler.getText(), "MaxObjects")));
        } else if ("SubformDefaults".equalsIgnoreCase(localName)) {
            this.setSubformDefaults(handler.getText());
        } else if ("Timestamp".equalsIgnoreCase(localName)) {
            this.setTimestamp(WebServiceDate.parseDate(handler.getText(), "Timestamp"));
        } else if ("formTemplateAttributes".equalsIgnoreCase(localName)) {
            // Closing an array wrapper pops the array pushed in startElement, keeping the
            // handler's stack balanced.
            handler.popElement();
        } else if ("formTemplates".equalsIgnoreCase(localName)) {
            handler.popElement();
        } else if (handler.getCurrentPath().endsWith("." + localName)) {
            // Anything else pops this object when the current path ends with a dot and the closing
            // name, e.g. FormTemplate closing under a path ending in .FormTemplate.
            handler.popElement();
        }
    }
}
