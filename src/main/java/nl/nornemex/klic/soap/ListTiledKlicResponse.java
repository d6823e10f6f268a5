/*
 * Holds the outcome of a ListTiledKlic call, a ResultCode and the strXML payload as raw text. Both
 * are written as child elements of an optional ListTiledKlicResponse wrapper, and both are read
 * back either from same-named attributes on the start tag or from the collected text at the
 * matching end tag. Because strXML is kept as a string, any markup inside it is written as escaped
 * text rather than as nested elements.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ListTiledKlicResponse implements WebServiceElement {

	private ResultCode result = null;
	private String xmlText = null;
	private String elementName = "ListTiledKlicResponse";
	

	public ListTiledKlicResponse() {
		super();
	}
	

	public void setResult(ResultCode result) {
		this.result = result;
	}
	
	public ResultCode getResult() {
		return this.result;
	}
	

	public void setXmlText(String xmlText) {
		this.xmlText = xmlText;
	}
	
	public String getXmlText() {
		return this.xmlText;
	}
	
	
	
	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", elementName);
		}

		if (getResult() != null) {
			serializer.startTag("http://tempuri.org/", "ListTiledKlicResult");
			serializer.text(getResult().name());
			serializer.endTag("http://tempuri.org/", "ListTiledKlicResult");
		}
		if (getXmlText() != null) {
			serializer.startTag("http://tempuri.org/", "strXML");
			serializer.text(getXmlText());
			serializer.endTag("http://tempuri.org/", "strXML");
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", elementName);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		for (int i=0; i < attributes.getLength(); i++) {
			if ("ListTiledKlicResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			} else if ("strXML".equalsIgnoreCase(attributes.getLocalName(i))) {
				setXmlText(attributes.getValue(i));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		// The handler's text is looked up by exact enum name, so a value such as ok instead of OK
		// yields a null result.
		if ("ListTiledKlicResult".equalsIgnoreCase(localName)) {
			setResult(ResultCode.fromName(handler.getText()));
		} else if ("strXML".equalsIgnoreCase(localName)) {
			setXmlText(handler.getText());
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			handler.popElement();
		}
	}	
}
