package nl.nornemex.soap2;

import nl.nornemex.webservice.RootElement;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Root handler of the response parse. It pushes a fresh response handler on the Body start tag and
 * pops it again on the Body end tag.
 */
public class EnvelopeBodyHandler implements WebServiceElement, RootElement {

    /**
     * The GetMobileAppSettingsResponseHandler we wrap
     */
    private GetMobileAppSettingsResponseHandler responseHandler;

    public GetMobileAppSettingsResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(GetMobileAppSettingsResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void serialize(XmlSerializer xml, boolean writeTag) {
        // Since this is not a serialize entity
        // but only handles parsing we do not implement in-depth
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler context) {
        // This is a case-insensitive local-name match. A repeated Body element replaces the
        // previously created handler.
        if ("Body".equalsIgnoreCase(localName)) {
            // New instance, set it to this instance and push to stack
            GetMobileAppSettingsResponseHandler newInstance = new GetMobileAppSettingsResponseHandler();
            setResponseHandler(newInstance);
            context.pushElement(newInstance);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName, WebServiceHandler context) {
        // This pop pairs with the push made for the Body start tag in startElement.
        if ("Body".equalsIgnoreCase(localName)) {
            context.popElement();
        }
    }
}
