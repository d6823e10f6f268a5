/*
 * Carries only the ResultCode returned by PutKlic, written as a PutKlicResult child element under
 * an optional PutKlicResponse wrapper and parsed back from a same-named attribute or element.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class PutKlicResponse implements WebServiceElement {

	private ResultCode result = null;
	private String elementName = "PutKlicResponse";
	

	public PutKlicResponse() {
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
		// root decides whether this object writes its own wrapper; a caller that has already
		// opened the enclosing tag passes false.
		if (root) {
			serializer.startTag("http://tempuri.org/", elementName);
		}

		if (getResult() != null) {
			serializer.startTag("http://tempuri.org/", "PutKlicResult");
			serializer.text(getResult().name());
			serializer.endTag("http://tempuri.org/", "PutKlicResult");
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", elementName);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		// Only the PutKlicResult attribute is recognised; other attributes on the start tag are
		// ignored.
		for (int i=0; i < attributes.getLength(); i++) {
			if ("PutKlicResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		// Result text goes through ResultCode.fromName, so OK maps to ResultCode.OK but ok maps to
		// null.
		if ("PutKlicResult".equalsIgnoreCase(localName)) {
			setResult(ResultCode.fromName(handler.getText()));
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			handler.popElement();
		}
	}	
}
