package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SignOffKlicResponse implements WebServiceElement {

    private ResultCode result;

    private String rootTag = "SignOffKlicResponse";

    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode result) {
        this.result = result;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean withRoot) throws IOException {
        if(withRoot) {
            serializer.startTag("http://tempuri.org/", "SignOffKlicResponse");
        }

        // A null result writes nothing between the wrapper tags, or nothing at all when withRoot
        // is false.
        if(getResult() != null) {
            serializer.startTag("http://tempuri.org/", "SignOffKlicResult");
            serializer.text(getResult().name());
            serializer.endTag("http://tempuri.org/", "SignOffKlicResult");
        }

        if(withRoot) {
            serializer.endTag("http://tempuri.org/", "SignOffKlicResponse");
        }
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        for (int i = 0; i < attributes.getLength(); i++) {
            if("SignOffKlicResult".equalsIgnoreCase(attributes.getLocalName(i))) {
                setResult(ResultCode.fromName(attributes.getValue(i)));
            }
        }
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler) {
        if("SignOffKlicResult".equalsIgnoreCase(localName)) {
            setResult(ResultCode.fromName(handler.getText()));
        } else if (handler.getCurrentPath().endsWith("." + localName)) {
            handler.popElement();
        }
    }

}
