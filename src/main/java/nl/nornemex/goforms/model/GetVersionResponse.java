/*
 * Holds the version string the service reports, written as GetVersionResult element text inside
 * GetVersionResponse when root is true. On parsing, it is taken from a GetVersionResult attribute
 * or from that element's text when it closes, with names compared ignoring case.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Response holding the version identifier of the server.
 */

public class GetVersionResponse implements WebServiceElement {
	
	private String version;
	private String tagName = "GetVersionResponse";

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public void serialize(XmlSerializer xmlSerializer, boolean root) throws IOException
	{		
		if (root)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", this.tagName);
		}	
		
		if (this.getVersion() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "GetVersionResult");
			
			xmlSerializer.text(this.getVersion());
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "GetVersionResult");
		}	
		
		if (root)
		{
			xmlSerializer.endTag("http://www.formservice.example/schema", this.tagName);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		// Attributes only		
		for (int i = 0; i < attributes.getLength(); i++)
		{
			if ("GetVersionResult".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				this.setVersion(attributes.getValue(i));
			}
		}		
	}

	/**
	 * Element text wins over an attribute because it arrives later. Unmatched closing tags pop the
	 * handler only on an exact dotted-path suffix match.
	 */
	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("GetVersionResult".equalsIgnoreCase(localName))
		{
			this.setVersion(handler.getText());		
		}
		
		else if (handler.getCurrentPath().endsWith("." + localName))
		{
			handler.popElement();
		}
	}
}
