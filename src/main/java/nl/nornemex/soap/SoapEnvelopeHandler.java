/*
 * Serves as the root of a SOAP response parse. When a Body element starts, it creates a
 * SoapBodyHandler, records it and pushes it onto the WebServiceHandler; it pops on any end tag
 * named Body. Header and every other element are ignored, and serialize writes nothing, since
 * SoapClient writes requests itself.
 */
package nl.nornemex.soap;

import nl.nornemex.webservice.RootElement;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelopeHandler implements WebServiceElement, RootElement {

    /**
     * Null until a Body element is seen; a second Body in the same reply would replace the first.
     */
    private SoapBodyHandler bodyContent;

    public SoapBodyHandler getBodyContent() {
        return bodyContent;
    }

    public void setBodyContent(SoapBodyHandler bodyContent) {
        this.bodyContent = bodyContent;
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        if ("Body".equalsIgnoreCase(localName)) {
            SoapBodyHandler body = new SoapBodyHandler();
            setBodyContent(body);
            handler.pushElement(body);
        }
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler) {
        if ("Body".equalsIgnoreCase(localName)) {
            handler.popElement();
        }
    }
    
    @Override
    public void serialize(XmlSerializer serializer, boolean isRequest) {
    }
    
}
