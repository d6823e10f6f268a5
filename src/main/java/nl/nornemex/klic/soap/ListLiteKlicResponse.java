/*
 * Carries the result code of a ListLiteKlic call together with its strXML payload kept as plain
 * text, not parsed into objects. serialize writes ListLiteKlicResult as the enum name and strXML
 * through text(), which escapes any markup, each only when set. Parsing fills both either from
 * matching attributes on the start tag or from the element text when the matching end tag arrives.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ListLiteKlicResponse implements WebServiceElement {

	private ResultCode result = null;
	private String xmlText = null;
	private String elementName = "ListLiteKlicResponse";
	

	public ListLiteKlicResponse() {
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
			serializer.startTag("http://tempuri.org/", "ListLiteKlicResult");
			serializer.text(getResult().name());
			serializer.endTag("http://tempuri.org/", "ListLiteKlicResult");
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
		// Attribute names are compared ignoring case, so strxml and strXML both set the text, and
		// a later matching attribute overwrites an earlier one.
		for (int i=0; i < attributes.getLength(); i++) {
			if ("ListLiteKlicResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			} else if ("strXML".equalsIgnoreCase(attributes.getLocalName(i))) {
				setXmlText(attributes.getValue(i));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("ListLiteKlicResult".equalsIgnoreCase(localName)) {
			setResult(ResultCode.fromName(handler.getText()));
		} else if ("strXML".equalsIgnoreCase(localName)) {
			setXmlText(handler.getText());
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			handler.popElement();
		}
	}	
}
