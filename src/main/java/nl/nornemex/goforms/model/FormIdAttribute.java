/*
 * Holds an id and a value string for one form-id attribute and converts them to and from
 * ExternalId and Value text elements in one schema namespace, reading them on parse from matching
 * attributes in startElement or from collected text in endElement.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FormIdAttribute implements WebServiceElement {

    private String externalId;
    private String value;
    private String elementName = "FormIdAttribute";

    public FormIdAttribute() {
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException {
        // Null fields are left out, so a fresh object with writeRoot true yields an empty
        // FormIdAttribute element and with writeRoot false writes nothing.
        if(writeRoot) serializer.startTag("http://www.dataservice.example/schema", "FormIdAttribute");

        // Serialize field <ExternalId>
        if(getExternalId() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "ExternalId");
            serializer.text(getExternalId());
            serializer.endTag("http://www.dataservice.example/schema", "ExternalId");
        }

        // Serialize field <Value>
        if(getValue() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "Value");
            serializer.text(getValue());
            serializer.endTag("http://www.dataservice.example/schema", "Value");
        }

        if(writeRoot) serializer.endTag("http://www.dataservice.example/schema", "FormIdAttribute");
    }

    @Override
    public void startElement(String namespaceURI, String elementName, String elementQName, Attributes atts, WebServiceHandler handler) {
        for (int i = 0; i < atts.getLength(); i++) {
            // Attribute names match ignoring case, so externalid or VALUE are accepted as well.
            if (("ExternalId").equalsIgnoreCase(atts.getLocalName(i)))
                setExternalId(atts.getValue(i));
            else if (("Value").equalsIgnoreCase(atts.getLocalName(i)))
                setValue(atts.getValue(i));
        }
    }

    @Override
    public void endElement(String namespaceURI, String elementName, String elementQName, WebServiceHandler handler) {
        if ("ExternalId".equalsIgnoreCase(elementName)) {
            // Text set here overrides an attribute of the same name read earlier for the same
            // element.
            setExternalId(handler.getText());
        } else if ("Value".equalsIgnoreCase(elementName)) {
            setValue(handler.getText());
        } else if(handler.getCurrentPath().endsWith("." + elementName)) {
            // Only closing tags other than ExternalId and Value reach this case-sensitive path
            // test before popping.
            handler.popElement();
        }
    }
}
