/*
 * Holds the reply to a ListKlicMultiScale request: a ResultCode and a structured ListKlicXmlResult
 * read from strXML. serialize writes the result as text, then a strXML tag whose content comes
 * from the ListKlicXmlResult's own serialize with root false. During parsing, a strXML start tag
 * creates a new ListKlicXmlResult and starts a separate WebServiceHandler built around it, so that
 * content is read by the nested handler rather than as this element's text.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ListKlicMultiScaleResponse implements WebServiceElement {

	private String elementName = "ListKlicMultiScaleResponse";
	private ResultCode result;
	/**
	 * Unlike the string payload in ListKlicCoupledToAfgemeldProjectsResponse, strXML here is a
	 * structured object with its own serialize.
	 */
	private ListKlicXmlResult xml;
	
	public ResultCode getResult() {
		return result;
	}

	public void setResult(ResultCode result) {
		this.result = result;
	}

	public ListKlicXmlResult getXml() {
		return xml;
	}

	public void setXml(ListKlicXmlResult xml) {
		this.xml = xml;
	}

	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", "ListKlicMultiScaleResponse");
		}
				
		if (getResult() != null) {
			serializer.startTag("http://tempuri.org/", "ListKlicMultiScaleResult");
			serializer.text(getResult().name());
			serializer.endTag("http://tempuri.org/", "ListKlicMultiScaleResult");
		}
		
		if (getXml() != null) {
			serializer.startTag("http://tempuri.org/", "strXML");
			// root is false because the strXML wrapper has just been written by this method.
			getXml().serialize(serializer, false);
			serializer.endTag("http://tempuri.org/", "strXML");
		}
		
		
		if (root) {
			serializer.endTag("http://tempuri.org/", "ListKlicMultiScaleResponse");
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes, WebServiceHandler handler) {
		
		// start parsing new events
		if ("strXML".equalsIgnoreCase(localName)) {
			// The new result is stored before parsing starts, so getXml returns the same object
			// the nested handler fills; a second strXML start tag would replace it.
			final ListKlicXmlResult item = new ListKlicXmlResult();
			setXml(item);			
			handler.startParsing( new WebServiceHandler(item) );
		}
		
		for (int i = 0; i < attributes.getLength(); i++) {
			
			if ("ListKlicMultiScaleResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			} else if ("strXML".equalsIgnoreCase(attributes.getLocalName(i))) {
				handler.popElement();
			}
			
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		
		if ("ListKlicMultiScaleResult".equalsIgnoreCase(localName)) {
			setResult(ResultCode.fromName(handler.getText()));
		} else if ("strXML".equalsIgnoreCase(localName)) {
			// The strXML end tag only ends the piping, and the return keeps the path check below
			// from popping this response.
			return;
		} else {
			// Any other end tag pops this response when the handler's current path ends with a dot
			// followed by that name.
			if (handler.getCurrentPath().endsWith("."+localName)) {
				handler.popElement();
				return;
			}
		}
		
	}

}
