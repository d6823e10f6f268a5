package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

/**
 * Contains the result of the logout request.
 */
public class LogoutResponse implements WebServiceElement {

	// LogoutResponse fields
	
	private ResultCode logoutResult;

	/**
	 * Wrapper name, used only with withTag true. It must differ from "LogoutResult", because
	 * endElement checks that name before popping.
	 */
	private String tagName = "LogoutResponse";
	
	/**
	 * Gets the result of the logout request.
	 * 
	 * @return logoutResult
	 */
	public ResultCode getLogoutResult() {
		return logoutResult;
	}

	/**
	 * Sets the result of the logout request.
	 * 
	 * @param logoutResult
	 *            The result of the logout request.
	 */
	public void setLogoutResult(ResultCode logoutResult) {
		this.logoutResult = logoutResult;
	}

	/**
	 * The result is written as the enum constant's name() and read with ResultCode.fromName. When
	 * it is null, only the wrapper is written, and only if requested.
	 */
	@Override
	public void serialize(XmlSerializer serializer, boolean withTag) throws IOException {
		if (withTag) {
			serializer.startTag("http://schemas.vendor.example/webservice", tagName);
		}
		if (getLogoutResult() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "LogoutResult");
			serializer.text(getLogoutResult().name());
			serializer.endTag("http://schemas.vendor.example/webservice", "LogoutResult");
		}
		if (withTag) {
			serializer.endTag("http://schemas.vendor.example/webservice", tagName);
		}
	}

	/**
	 * The result may also come as a "LogoutResult" attribute on the opening tag. A child element
	 * read later overwrites it.
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes, WebServiceHandler handler) {
		for (int i = 0; i < attributes.getLength(); i++) {
			if ("LogoutResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setLogoutResult(ResultCode.fromName(attributes.getValue(i)));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name, WebServiceHandler handler) {
		if ("LogoutResult".equalsIgnoreCase(localName)) {
			setLogoutResult(ResultCode.fromName(handler.getText()));
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			// The current element itself ends here, so leave it.
			handler.popElement();
		}
	}
}
