/*
 * Holds the last error text reported by the service, sent as GetLastErrorResult element text. On
 * parsing, the value is accepted either as that element's text or as a start-tag attribute of the
 * same name. serialize wraps the value in GetLastErrorResponse only when root is true and omits it
 * when it is null.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Response holding the last error from the server.
 */

public class GetLastErrorResponse implements WebServiceElement {
	
	private String lastError;
	private String tagName = "GetLastErrorResponse";

	public String getLastError() {
		return lastError;
	}

	public void setLastError(String lastError) {
		this.lastError = lastError;
	}

	@Override
	public void serialize(XmlSerializer xmlSerializer, boolean root) throws IOException
	{		
		if (root)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", this.tagName);
		}	
		
		if (this.getLastError() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "GetLastErrorResult");
			
			xmlSerializer.text(this.getLastError());
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "GetLastErrorResult");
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
			if ("GetLastErrorResult".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				this.setLastError(attributes.getValue(i));
			}
		}		
	}

	/**
	 * Element text, read when GetLastErrorResult closes, replaces any attribute value. Other
	 * closing tags pop the handler on an exact dotted-path suffix match.
	 */
	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("GetLastErrorResult".equalsIgnoreCase(localName))
		{
			this.setLastError(handler.getText());		
		}
		
		else if (handler.getCurrentPath().endsWith("." + localName))
		{
			handler.popElement();
		}
	}
}
