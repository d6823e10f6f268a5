/*
 * Holds the reply to a ListKlicCoupledToAfgemeldProjects call: a ResultCode plus an XML payload
 * kept as a single string. serialize writes the non-null values as
 * ListKlicCoupledToAfgemeldProjectsResult and strXML children, and adds the response wrapper only
 * when root is true. Parsing reads both values from attributes or child text, and pops this
 * element when an end tag closes the handler's current path.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ListKlicCoupledToAfgemeldProjectsResponse implements
		WebServiceElement {

	private String elementName = "ListKlicCoupledToAfgemeldProjectsResponse";
	private ResultCode result;
	/**
	 * The strXML content is kept here as one opaque string, whereas ListKlicMultiScaleResponse
	 * hands its strXML to a ListKlicXmlResult object.
	 */
	private String xml;
	
	public ResultCode getResult() {
		return result;
	}

	public void setResult(ResultCode result) {
		this.result = result;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", "ListKlicCoupledToAfgemeldProjectsResponse");
		}
		
		if (getResult() != null) {
			serializer.startTag("http://tempuri.org/", "ListKlicCoupledToAfgemeldProjectsResult");
			serializer.text(getResult().name());
			serializer.endTag("http://tempuri.org/", "ListKlicCoupledToAfgemeldProjectsResult");
		}
		
		if (getXml() != null) {
			serializer.startTag("http://tempuri.org/", "strXML");
			// text() escapes markup characters such as < and &, so the stored XML is written as
			// character data rather than as nested elements.
			serializer.text(getXml());
			serializer.endTag("http://tempuri.org/", "strXML");
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", "ListKlicCoupledToAfgemeldProjectsResponse");			
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes, WebServiceHandler handler) {
		
		for (int i = 0; i < attributes.getLength(); i++) {
			
			// A value that arrives as an attribute is overwritten if the same name also appears as
			// a child element, since that child's end tag comes later.
			if ("ListKlicCoupledToAfgemeldProjectsResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			} else if ("strXML".equalsIgnoreCase(attributes.getLocalName(i))) {
				setXml(attributes.getValue(i));
			}
			
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		
		if ("ListKlicCoupledToAfgemeldProjectsResult".equalsIgnoreCase(localName)) {
			setResult(ResultCode.fromName(handler.getText()));
		} else if ("strXML".equalsIgnoreCase(localName)) {
			// The strXML child's text is stored whole; this class does not parse it as XML.
			setXml(handler.getText());
		} else {
			
			// Only an end tag matching the last dot-separated segment of the current path pops
			// this response; other unknown tags are ignored.
			if (handler.getCurrentPath().endsWith("."+localName)) {
				handler.popElement();
				return;
			}
			
		}
		
	}

}
