package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AuthenticationToken implements WebServiceElement {

    private String token;

    private String rootTag = "AuthenticationToken";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean withRoot) throws IOException {
        // With withRoot false only the InnerToken child is written, so the caller must already
        // have an enclosing element open.
        if (withRoot) {
            serializer.startTag("http://tempuri.org/", "AuthenticationToken");
        }

        // A null token writes no InnerToken, so the output is at most an empty AuthenticationToken
        // wrapper.
        if(getToken() != null) {
            serializer.startTag("http://tempuri.org/", "InnerToken");
            serializer.text(getToken());
            serializer.endTag("http://tempuri.org/", "InnerToken");
        }

        if(withRoot) {
            serializer.endTag("http://tempuri.org/", "AuthenticationToken");
        }
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        for (int i = 0; i < attributes.getLength(); i++) {
            if("InnerToken".equalsIgnoreCase(attributes.getLocalName(i))) {
                setToken(attributes.getValue(i));
            }
        }
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler) {
        if("InnerToken".equalsIgnoreCase(localName)) {
            setToken(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + localName)) {
            handler.popElement();
        }
    }

}
