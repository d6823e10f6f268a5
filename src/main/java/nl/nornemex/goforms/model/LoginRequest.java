package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.WebServiceInteger;

/**
 * The required parameters to login to the server.
 */
public class LoginRequest implements WebServiceElement {

	// LoginRequest fields
	
	private String username;

	/**
	 * Written as element text under "strPassword", the same way as the user name.
	 */
	private String password;

	/**
	 * Optional. When null, no "iMaxReturnSize" element is written.
	 */
	private Integer maxReturnSize;

	/**
	 * Wrapper element name "Login", used only when serialize gets withTag true.
	 */
	private String tagName = "Login";

	/**
	 * Gets the account name for which a user is logging-in.
	 * 
	 * @return username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets the account name for which a user is logging-in.
	 * 
	 * @param username
	 *            The account name for which a user is logging-in.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Gets the password of this user.
	 * 
	 * @return password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password of this user.
	 * 
	 * @param password
	 *            The password of this user.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Gets the maximum return size.
	 * 
	 * @return maxReturnSize
	 */
	public Integer getMaxReturnSize() {
		return maxReturnSize;
	}

	/**
	 * Sets the maximum return size.
	 * 
	 * @param maxReturnSize
	 *            The maximum return size.
	 */
	public void setMaxReturnSize(Integer maxReturnSize) {
		this.maxReturnSize = maxReturnSize;
	}

	/**
	 * The wire names carry prefixes ("strUsername", "strPassword", "iMaxReturnSize") that differ
	 * from the Java field names. Serialize and both parse methods must use the same spellings.
	 * Null fields are left out.
	 */
	@Override
	public void serialize(XmlSerializer serializer, boolean withTag) throws IOException {
		if (withTag) {
			serializer.startTag("http://schemas.vendor.example/webservice", tagName);
		}
		if (getUsername() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "strUsername");
			serializer.text(getUsername());
			serializer.endTag("http://schemas.vendor.example/webservice", "strUsername");
		}
		if (getPassword() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "strPassword");
			serializer.text(getPassword());
			serializer.endTag("http://schemas.vendor.example/webservice", "strPassword");
		}
		if (getMaxReturnSize() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "iMaxReturnSize");
			serializer.text(Integer.toString(getMaxReturnSize()));
			serializer.endTag("http://schemas.vendor.example/webservice", "iMaxReturnSize");
		}
		if (withTag) {
			serializer.endTag("http://schemas.vendor.example/webservice", tagName);
		}
	}

	/**
	 * Accepts the same three names as attributes, ignoring case. A child element with the same
	 * name, handled in endElement, overwrites the attribute value.
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes, WebServiceHandler handler) {
		for (int i = 0; i < attributes.getLength(); i++) {
			if ("strUsername".equalsIgnoreCase(attributes.getLocalName(i))) {
				setUsername(attributes.getValue(i));
			} else if ("strPassword".equalsIgnoreCase(attributes.getLocalName(i))) {
				setPassword(attributes.getValue(i));
			} else if ("iMaxReturnSize".equalsIgnoreCase(attributes.getLocalName(i))) {
				setMaxReturnSize(WebServiceInteger.parseInteger(attributes.getValue(i), "iMaxReturnSize"));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name, WebServiceHandler handler) {
		if ("strUsername".equalsIgnoreCase(localName)) {
			setUsername(handler.getText());
		} else if ("strPassword".equalsIgnoreCase(localName)) {
			setPassword(handler.getText());
		} else if ("iMaxReturnSize".equalsIgnoreCase(localName)) {
			setMaxReturnSize(WebServiceInteger.parseInteger(handler.getText(), "iMaxReturnSize"));
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			// The current element itself ends here, so leave it.
			handler.popElement();
		}
	}
}
