package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

/**
 * Contains the result of a login request.
 */
public class LoginResponse implements WebServiceElement {

	// LoginResponse fields
	
	private ResultCode loginResult;

	/**
	 * Nested object whose wrapper element is "authToken", opened and closed by this class rather
	 * than by the token itself.
	 */
	private AuthenticationToken authToken;

	private String error;

	private String tagName = "LoginResponse";

	/**
	 * Gets the result of the login request.
	 * 
	 * @return loginResult
	 */
	public ResultCode getLoginResult() {
		return loginResult;
	}

	/**
	 * Sets the result of the login request.
	 * 
	 * @param loginResult
	 *            The result of the login request.
	 */
	public void setLoginResult(ResultCode loginResult) {
		this.loginResult = loginResult;
	}

	/**
	 * Gets the authentication token.
	 * 
	 * @return authToken
	 */
	public AuthenticationToken getAuthToken() {
		return authToken;
	}

	/**
	 * Sets the authentication token.
	 * 
	 * @param authToken
	 *            The authentication token.
	 */
	public void setAuthToken(AuthenticationToken authToken) {
		this.authToken = authToken;
	}

	/**
	 * Gets the error message sent back.
	 * 
	 * @return error
	 */
	public String getError() {
		return error;
	}

	/**
	 * Sets the error message sent back.
	 * 
	 * @param error
	 *            The error message sent back.
	 */
	public void setError(String error) {
		this.error = error;
	}

	@Override
	public void serialize(XmlSerializer serializer, boolean withTag) throws IOException {
		if (withTag) {
			serializer.startTag("http://schemas.vendor.example/webservice", tagName);
		}
		// Written with the constant's name() and read back through ResultCode.fromName, so the two
		// must agree.
		if (getLoginResult() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "LoginResult");
			serializer.text(getLoginResult().name());
			serializer.endTag("http://schemas.vendor.example/webservice", "LoginResult");
		}
		if (getAuthToken() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "authToken");
			// withTag is false because the surrounding "authToken" element is written here.
			getAuthToken().serialize(serializer, false);
			serializer.endTag("http://schemas.vendor.example/webservice", "authToken");
		}
		if (getError() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "strError");
			serializer.text(getError());
			serializer.endTag("http://schemas.vendor.example/webservice", "strError");
		}
		if (withTag) {
			serializer.endTag("http://schemas.vendor.example/webservice", tagName);
		}
	}

	/**
	 * When an authToken element opens, a new token is created, stored and pushed so the handler
	 * sends the following events to it. The same start event is then forwarded so the token can
	 * read attributes on its own opening tag. A second authToken element replaces the first token.
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes, WebServiceHandler handler) {
		if ("authToken".equalsIgnoreCase(localName)) {
			AuthenticationToken authToken = new AuthenticationToken();
			setAuthToken(authToken);
			handler.pushElement(authToken);
			authToken.startElement(uri, localName, name, attributes, handler);
		}
		for (int i = 0; i < attributes.getLength(); i++) {
			if ("LoginResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setLoginResult(ResultCode.fromName(attributes.getValue(i)));
			} else if ("authToken".equalsIgnoreCase(attributes.getLocalName(i))) {
				handler.popElement();
			} else if ("strError".equalsIgnoreCase(attributes.getLocalName(i))) {
				setError(attributes.getValue(i));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name, WebServiceHandler handler) {
		if ("LoginResult".equalsIgnoreCase(localName)) {
			setLoginResult(ResultCode.fromName(handler.getText()));
		} else if ("authToken".equalsIgnoreCase(localName)) {
			handler.popElement();
		} else if ("strError".equalsIgnoreCase(localName)) {
			setError(handler.getText());
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			// The current element itself ends here, so leave it.
			handler.popElement();
		}
	}
}
