/*
 * Models the Login request: credentials, an optional maximum return size, an authentication token
 * and an error string, serialized as child elements in a fixed order and rebuilt from parse
 * events. Simple values come from attributes on the start tag or from element text at their end
 * tag. The token is a nested element, so an authToken start tag creates an AuthenticationToken,
 * pushes it on the handler and forwards the start event to it, while the authToken end tag pops
 * it.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.WebServiceInteger;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class Login implements WebServiceElement {

	private String username = null;
	private String password = null;
	/**
	 * Boxed so that null can mean not set, in which case serialize skips iMaxReturnSize entirely.
	 */
	private Integer maxReturnSize = null;
	private AuthenticationToken authToken = null;
	private String error = null;

	private String elementName = "Login";
	

	public Login() {
		super();
	}
	

	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getUsername() {
		return this.username;
	}
	

	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getPassword() {
		return this.password;
	}
	

	public void setMaxReturnSize(Integer maxReturnSize) {
		this.maxReturnSize = maxReturnSize;
	}
	
	public Integer getMaxReturnSize() {
		return this.maxReturnSize;
	}
	

	public void setAuthToken(AuthenticationToken authToken) {
		this.authToken = authToken;
	}
	
	public AuthenticationToken getAuthToken() {
		return this.authToken;
	}
	

	public void setError(String error) {
		this.error = error;
	}
	
	public String getError() {
		return this.error;
	}
	
	
	
	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		// Children are written in the order strUsername, strPassword, iMaxReturnSize, authToken,
		// strError, and any null field is omitted rather than written empty.
		if (root) {
			serializer.startTag("http://tempuri.org/", elementName);
		}

		if (getUsername() != null) {
			serializer.startTag("http://tempuri.org/", "strUsername");
			serializer.text(getUsername());
			serializer.endTag("http://tempuri.org/", "strUsername");
		}
		if (getPassword() != null) {
			serializer.startTag("http://tempuri.org/", "strPassword");
			serializer.text(getPassword());
			serializer.endTag("http://tempuri.org/", "strPassword");
		}
		if (getMaxReturnSize() != null) {
			serializer.startTag("http://tempuri.org/", "iMaxReturnSize");
			// Written as a decimal string, so 250 becomes the text 250.
			serializer.text(Integer.toString(getMaxReturnSize()));
			serializer.endTag("http://tempuri.org/", "iMaxReturnSize");
		}
		if (getAuthToken() != null) {
			serializer.startTag("http://tempuri.org/", "authToken");
			// The token writes its own content with root false, so the authToken tag opened here
			// is its only wrapper.
			getAuthToken().serialize(serializer, false);
			serializer.endTag("http://tempuri.org/", "authToken");
		}
		if (getError() != null) {
			serializer.startTag("http://tempuri.org/", "strError");
			serializer.text(getError());
			serializer.endTag("http://tempuri.org/", "strError");
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", elementName);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		if ("authToken".equalsIgnoreCase(localName)) {
			AuthenticationToken element = new AuthenticationToken();
			setAuthToken(element);
			
			handler.pushElement(element);
			// The start event is passed on so the new token can take its own attributes from this
			// same tag.
			element.startElement(uri, localName, qName, attributes, handler);
		}
		for (int i=0; i < attributes.getLength(); i++) {
			if ("strUsername".equalsIgnoreCase(attributes.getLocalName(i))) {
				setUsername(attributes.getValue(i));
			} else if ("strPassword".equalsIgnoreCase(attributes.getLocalName(i))) {
				setPassword(attributes.getValue(i));
			} else if ("iMaxReturnSize".equalsIgnoreCase(attributes.getLocalName(i))) {
				// Conversion is delegated to WebServiceInteger, with the tag name passed along
				// with the raw value.
				setMaxReturnSize(WebServiceInteger.parseInteger(attributes.getValue(i), "iMaxReturnSize"));
			} else if ("authToken".equalsIgnoreCase(attributes.getLocalName(i))) {
				handler.popElement();
			} else if ("strError".equalsIgnoreCase(attributes.getLocalName(i))) {
				setError(attributes.getValue(i));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("strUsername".equalsIgnoreCase(localName)) {
			setUsername(handler.getText());
		} else if ("strPassword".equalsIgnoreCase(localName)) {
			setPassword(handler.getText());
		} else if ("iMaxReturnSize".equalsIgnoreCase(localName)) {
			// Element text goes through the same conversion as the attribute form, so both give
			// the same value.
			setMaxReturnSize(WebServiceInteger.parseInteger(handler.getText(), "iMaxReturnSize"));
		} else if ("authToken".equalsIgnoreCase(localName)) {
			handler.popElement();
		} else if ("strError".equalsIgnoreCase(localName)) {
			setError(handler.getText());
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			handler.popElement();
		}
	}	
}
