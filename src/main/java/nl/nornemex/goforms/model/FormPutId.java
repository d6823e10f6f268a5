/*
 * Carries one optional ExternalId string for the forms namespace: serialize writes it, and it is
 * read back either from an ExternalId attribute in startElement or from the text of an ExternalId
 * child element in endElement.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FormPutId implements WebServiceElement {

    private String elementName = "FormPutId";

    /** ExternalId : String **/
    private String externalId;

    /**
     * @return ExternalId : String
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

    @Override
    public void serialize(XmlSerializer serializer, boolean root) throws IOException {
        // A null ExternalId is left out rather than written as an empty element, so with root
        // false nothing is emitted.
        if (root) {
            serializer.startTag("http://www.vendor.example/forms", "FormPutId");
        }
        if (getExternalId() != null) {
            serializer.startTag("http://www.vendor.example/forms", "ExternalId");
            serializer.text((getExternalId().toString()));
            serializer.endTag("http://www.vendor.example/forms", "ExternalId");
        }
        if (root) {
            serializer.endTag("http://www.vendor.example/forms", "FormPutId");
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        // Attribute names match case-insensitively, other attributes are ignored, and a repeated
        // ExternalId keeps the last value.
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("ExternalId".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setExternalId(attributes.getValue(i));
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
        if ("ExternalId".equalsIgnoreCase(localName)) {
            this.setExternalId(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + localName)) {
            // Any other closing tag pops this object only when the handler's current path ends in
            // a dot plus that name, e.g. closing FormPutId under the path x.FormPutId.
            handler.popElement();
        }
    }
}
