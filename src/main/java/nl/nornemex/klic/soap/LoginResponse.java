/*
 * Represents the reply to Login: a ResultCode, the issued AuthenticationToken and an error string.
 * serialize writes LoginResult as the enum name, then the token inside authToken and finally
 * strError, skipping any that are null. During parsing the token is a nested element handled by
 * its own object, pushed on the handler when authToken opens and popped when it closes, while the
 * result and error are set from attributes or element text.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class LoginResponse implements WebServiceElement {

	private ResultCode result = null;
	private AuthenticationToken authToken = null;
	private String error = null;

	private String elementName = "LoginResponse";
	

	public LoginResponse() {
		super();
	}
	

	public void setResult(ResultCode result) {
		this.result = result;
	}
	
	public ResultCode getResult() {
		return this.result;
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
		if (root) {
			serializer.startTag("http://tempuri.org/", elementName);
		}

		if (getResult() != null) {
			serializer.startTag("http://tempuri.org/", "LoginResult");
			serializer.text(getResult().name());
			serializer.endTag("http://tempuri.org/", "LoginResult");
		}
		if (getAuthToken() != null) {
			serializer.startTag("http://tempuri.org/", "authToken");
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
		// A new token replaces any earlier one, so a second authToken element leaves only the last
		// parsed token.
		if ("authToken".equalsIgnoreCase(localName)) {
			AuthenticationToken element = new AuthenticationToken();
			setAuthToken(element);
			
			handler.pushElement(element);
			element.startElement(uri, localName, qName, attributes, handler);
		}
		for (int i=0; i < attributes.getLength(); i++) {
			if ("LoginResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			} else if ("authToken".equalsIgnoreCase(attributes.getLocalName(i))) {
				handler.popElement();
			} else if ("strError".equalsIgnoreCase(attributes.getLocalName(i))) {
				setError(attributes.getValue(i));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		// Result lookup is exact, so an unrecognised code like Ok leaves result null rather than
		// raising an error.
		if ("LoginResult".equalsIgnoreCase(localName)) {
			setResult(ResultCode.fromName(handler.getText()));
		} else if ("authToken".equalsIgnoreCase(localName)) {
			handler.popElement();
		} else if ("strError".equalsIgnoreCase(localName)) {
			setError(handler.getText());
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			handler.popElement();
		}
	}	
}
