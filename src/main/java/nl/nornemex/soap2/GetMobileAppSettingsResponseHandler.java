package nl.nornemex.soap2;

import nl.nornemex.soap.settings.GetMobileAppSettingsResponse;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Parse-only handler for the SOAP Body contents. It creates the GetMobileAppSettingsResponse
 * entity, keeps it for the caller and pushes it so the entity parses its own children.
 */
public class GetMobileAppSettingsResponseHandler implements WebServiceElement {

    /**
     * The privately encapsulated GetMobileAppSettingsResponse
     */
    private GetMobileAppSettingsResponse response;

    /**
     * Public getter that encapsulates the private variable
     *
     * @return The private instance
     */
    public GetMobileAppSettingsResponse getResponse() {
        return response;
    }

    /**
     * Public setter that encapsulates the private instance
     *
     * @param response The instance
     */
    public void setResponse(GetMobileAppSettingsResponse response) {
        this.response = response;
    }

    @Override
    public void serialize(XmlSerializer xml, boolean writeTag) {
        // Since this is not a serialize entity
        // but only handles parsing we do not implement in-depth
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler context) {
        // Matching is case-insensitive on the local name only, so any namespace prefix is ignored.
        // A second matching element replaces the earlier response.
        if ("GetMobileAppSettingsResponse".equalsIgnoreCase(localName)) {
            // New instance; push to stack and set instance
            GetMobileAppSettingsResponse newInstance = new GetMobileAppSettingsResponse();
            setResponse(newInstance);
            context.pushElement(newInstance);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName, WebServiceHandler context) {
        // Pops only when the current path ends with "." plus this closing tag's local name. Other
        // closing tags leave the stack unchanged.
        if (context.getCurrentPath().endsWith("." + localName)) {
            context.popElement();
        }
    }
}
