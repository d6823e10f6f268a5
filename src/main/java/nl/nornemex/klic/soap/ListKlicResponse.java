/*
 * Holds the result code and parsed listing of a ListKlic call, writes them as XML through an
 * XmlPull serializer, and fills them back from SAX-style start and end events that arrive with a
 * WebServiceHandler. serialize writes the optional wrapper, then ListKlicResult as the enum name,
 * then strXML with the nested ListKlicXmlResult written without its own wrapper. During parsing,
 * an strXML start tag creates the nested result, stores it here, and calls startParsing with a new
 * WebServiceHandler wrapping that object.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ListKlicResponse implements WebServiceElement {

	private ResultCode result = null;
	private ListKlicXmlResult xml = null;
	private String elementName = "ListKlicResponse";
	

	public ListKlicResponse() {
		super();
	}
	

	public void setResult(ResultCode result) {
		this.result = result;
	}
	
	public ResultCode getResult() {
		return this.result;
	}
	

	public void setXml(ListKlicXmlResult xml) {
		this.xml = xml;
	}
	
	public ListKlicXmlResult getXml() {
		return this.xml;
	}
	
	
	
	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		// Fields that are null are left out entirely, so an empty response serialized with root
		// false writes nothing.
		if (root) {
			serializer.startTag("http://tempuri.org/", elementName);
		}

		if (getResult() != null) {
			serializer.startTag("http://tempuri.org/", "ListKlicResult");
			serializer.text(getResult().name());
			serializer.endTag("http://tempuri.org/", "ListKlicResult");
		}
		if (getXml() != null) {
			serializer.startTag("http://tempuri.org/", "strXML");
			getXml().serialize(serializer, false);
			serializer.endTag("http://tempuri.org/", "strXML");
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", elementName);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		if ("strXML".equalsIgnoreCase(localName)) {
			ListKlicXmlResult element = new ListKlicXmlResult();
			setXml(element);
			handler.startParsing(new WebServiceHandler(element));
		}
		for (int i=0; i < attributes.getLength(); i++) {
			if ("ListKlicResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			} else if ("strXML".equalsIgnoreCase(attributes.getLocalName(i))) {
				handler.popElement();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		// The result text is matched case-sensitively by ResultCode.fromName, so an unrecognised
		// name such as ok leaves result null instead of failing.
		if ("ListKlicResult".equalsIgnoreCase(localName)) {
			setResult(ResultCode.fromName(handler.getText()));
		} else if ("strXML".equalsIgnoreCase(localName)) {
			// Only the piping ends here; this response stays until its own end tag.
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			handler.popElement();
		}
	}	
}
