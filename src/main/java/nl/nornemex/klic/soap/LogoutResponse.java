/*
 * Wraps the single ResultCode returned by Logout, writing it as a LogoutResult child and reading
 * it back from either a LogoutResult attribute or the LogoutResult element text.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class LogoutResponse implements WebServiceElement {

	private ResultCode result = null;
	private String elementName = "LogoutResponse";
	

	public LogoutResponse() {
		super();
	}
	

	public void setResult(ResultCode result) {
		this.result = result;
	}
	
	public ResultCode getResult() {
		return this.result;
	}
	
	
	
	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", elementName);
		}

		// With a null result and root false serialize writes nothing at all; with root true it
		// writes an empty LogoutResponse element.
		if (getResult() != null) {
			serializer.startTag("http://tempuri.org/", "LogoutResult");
			serializer.text(getResult().name());
			serializer.endTag("http://tempuri.org/", "LogoutResult");
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", elementName);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		for (int i=0; i < attributes.getLength(); i++) {
			if ("LogoutResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("LogoutResult".equalsIgnoreCase(localName)) {
			setResult(ResultCode.fromName(handler.getText()));
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			handler.popElement();
		}
	}	
}
