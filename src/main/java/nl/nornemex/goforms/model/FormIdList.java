/*
 * Wraps an optional array of form ids and converts it to and from XML in one schema namespace:
 * serialize writes the array's contents inside a formIds tag, and during parsing the array is
 * created and pushed on the handler when formIds opens and popped when it closes.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FormIdList implements WebServiceElement {

    private FormIdArray formIds;
    private String elementName = "FormIdList";

    public FormIdList() {
    }

    public FormIdArray getFormIds() {
        return formIds;
    }

    public void setFormIds(FormIdArray formIds) {
        this.formIds = formIds;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException {
        // Without an array and with writeRoot true the result is an empty FormIdList element.
        if(writeRoot) serializer.startTag("http://www.dataservice.example/schema", "FormIdList");

        // Serialize field <FormIds>
        if(getFormIds() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "formIds");
            getFormIds().serialize(serializer, false);
            serializer.endTag("http://www.dataservice.example/schema", "formIds");
        }

        if(writeRoot) serializer.endTag("http://www.dataservice.example/schema", "FormIdList");
    }

    @Override
    public void startElement(String namespaceURI, String elementName, String elementQName, Attributes atts, WebServiceHandler handler) {
        // Matching ignores case; a repeated formIds wrapper replaces the earlier array, and the
        // array receives the same start call to read the wrapper's attributes.
        if("formIds".equalsIgnoreCase(elementName)) {
            FormIdArray el = new FormIdArray();
            setFormIds(el);
            handler.pushElement(el);
            el.startElement(namespaceURI, elementName, elementQName, atts, handler);
        }

        for (int i = 0; i < atts.getLength(); i++) {
            if (("formIds").equalsIgnoreCase(atts.getLocalName(i)))
                handler.popElement();
        }
    }

    @Override
    public void endElement(String namespaceURI, String elementName, String elementQName, WebServiceHandler handler) {
        if ("formIds".equalsIgnoreCase(elementName)) {
            handler.popElement();
        } else if(handler.getCurrentPath().endsWith("." + elementName)) {
            // Other closing tags pop only when the case-sensitive path test matches.
            handler.popElement();
        }
    }
}
