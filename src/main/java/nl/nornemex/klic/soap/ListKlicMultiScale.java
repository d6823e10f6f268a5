package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ListKlicMultiScale implements WebServiceElement {

	private String elementName = "ListKlicMultiScale";
	private String xmlQuery;
	private String xml;
	
	public String getXmlQuery() {
		return xmlQuery;
	}

	public void setXmlQuery(String xmlQuery) {
		this.xmlQuery = xmlQuery;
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
			serializer.startTag("http://tempuri.org/", "ListKlicMultiScale");
		}

		// Each null field is skipped, so a request with only a query writes just the strXmlQuery
		// tag.
		if (getXmlQuery() != null) {
			serializer.startTag("http://tempuri.org/", "strXmlQuery");
			// Both strings go through text(), which escapes characters such as < and &, so an XML
			// query is sent as character data inside strXmlQuery.
			serializer.text( getXmlQuery() );
			serializer.endTag("http://tempuri.org/", "strXmlQuery");
		}
		
		if (getXml() != null) {
			serializer.startTag("http://tempuri.org/", "strXML");
			serializer.text(getXml());
			serializer.endTag("http://tempuri.org/", "strXML");
		}
		 		
		if (root) {
			serializer.endTag("http://tempuri.org/", "ListKlicMultiScale");
		}
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes, WebServiceHandler handler) {
		
		for (int i = 0; i < attributes.getLength(); i++) {
			
			if ("strXmlQuery".equalsIgnoreCase(attributes.getLocalName(i))) {
				setXmlQuery(attributes.getValue(i));
			} else if ("strXML".equalsIgnoreCase(attributes.getLocalName(i))) {
				setXml(attributes.getValue(i));
			}			
			
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		
		// Matching is case-insensitive, so tags spelled strxmlquery or STRXML are still
		// recognised.
		if ("strXmlQuery".equalsIgnoreCase(localName)) {
			setXmlQuery(handler.getText());
		} else if ("strXML".equalsIgnoreCase(localName)) {
			setXml(handler.getText());
		} else {
			
			if (handler.getCurrentPath().endsWith("."+localName)) {
				handler.popElement();
				return;
			}
			
		}

	}

}
