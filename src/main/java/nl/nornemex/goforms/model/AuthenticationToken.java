/*
 * Holds one authentication token string and maps it to an InnerToken child element in the schema
 * namespace, reading it back either from an InnerToken attribute on any tag passed to startElement
 * or from the text collected when an InnerToken element closes.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AuthenticationToken implements WebServiceElement {

    private String token;
    private String elementName = "AuthenticationToken";

    public AuthenticationToken() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException {
        // A null token still yields the root tag pair when writeRoot is true, giving an empty
        // AuthenticationToken element.
        if(writeRoot) serializer.startTag("http://www.dataservice.example/schema", "AuthenticationToken");

        // Serialize field <InnerToken>
        if(getToken() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "InnerToken");
            serializer.text(getToken());
            serializer.endTag("http://www.dataservice.example/schema", "InnerToken");
        }

        if(writeRoot) serializer.endTag("http://www.dataservice.example/schema", "AuthenticationToken");
    }

    @Override
    public void startElement(String namespaceURI, String elementName, String elementQName, Attributes atts, WebServiceHandler handler) {
        for (int i = 0; i < atts.getLength(); i++) {
            if (("InnerToken").equalsIgnoreCase(atts.getLocalName(i)))
                setToken(atts.getValue(i));
        }
    }

    @Override
    public void endElement(String namespaceURI, String elementName, String elementQName, WebServiceHandler handler) {
        if ("InnerToken".equalsIgnoreCase(elementName)) {
            // The text comes from the handler, so a later InnerToken element or attribute
            // overwrites an earlier one.
            setToken(handler.getText());
        } else if(handler.getCurrentPath().endsWith("." + elementName)) {
            // Other closing tags call popElement only when the handler's current path ends in a
            // dot plus that tag name, a case-sensitive test.
            handler.popElement();
        }
    }
}
