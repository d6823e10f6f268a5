/*
 * Serves as the root element when a SOAP reply is parsed. When the Body element starts, it creates
 * a fresh KlicResponseHandler, stores it and pushes it onto the handler, then pops it when Body
 * ends. Other elements, such as Envelope and Header, pass through without effect here.
 */
package nl.nornemex.soap3;

import nl.nornemex.webservice.RootElement;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SoapBodyHandler implements WebServiceElement, RootElement {

    private KlicResponseHandler response;

    @Override
    public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attrList, WebServiceHandler handler)
    {
        if ("Body".equalsIgnoreCase(localName)) {
            KlicResponseHandler response = new KlicResponseHandler();
            setResponse(response);
            handler.pushElement(response);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qualifiedName, WebServiceHandler handler)
    {
        if ("Body".equalsIgnoreCase(localName)) {
            handler.popElement();
        }
    }

    @Override
    public void serialize(XmlSerializer xmlSerializer, boolean required)
    {
        // none of interest to be serialized as response
    }

    /**
     * Returns null until a Body element has been parsed; SoapClient checks for that before reading
     * a typed response.
     */
    public KlicResponseHandler getResponse() {
        return response;
    }

    public void setResponse(KlicResponseHandler response) {
        this.response = response;
    }

}
