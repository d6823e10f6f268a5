package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class IsAdminResponse implements WebServiceElement {

	private String elementName = "IsAdminResponse";
	private ResultCode result;
	
	public ResultCode getResult() {
		return result;
	}

	public void setResult(ResultCode result) {
		this.result = result;
	}

	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", "IsAdminResponse");
		}
		
		if (getResult() != null) {
			serializer.startTag("http://tempuri.org/", "IsAdminResult");
			// The result is written as its name(), the same text that ResultCode.fromName receives
			// when parsing.
			serializer.text(getResult().name());
			serializer.endTag("http://tempuri.org/", "IsAdminResult");
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", "IsAdminResponse");			
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes, WebServiceHandler handler) {
		
		// Names are compared case-insensitively, so an attribute named isadminresult is accepted
		// as well.
		for (int i = 0; i < attributes.getLength(); i++) {
			
			if ("IsAdminResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			}			
			
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {

		if ("IsAdminResult".equalsIgnoreCase(localName)) {
			setResult(ResultCode.fromName(handler.getText()));
		} else {
			
			// Any other end tag pops this element only if the handler's current path ends with a
			// dot plus that name; all other end tags are ignored.
			if (handler.getCurrentPath().endsWith("."+localName)) {
				handler.popElement();
				return;
			}
			
		}
		
	}

}
