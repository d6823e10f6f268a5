/*
 * Holds the error message text from the service and converts it to and from XML, where it travels
 * as GetErrorMessageResult. The value may arrive either as child element text or as an attribute
 * of the start tag. serialize writes it only when it is set, and parsing fills it from whichever
 * form arrives.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Response holding an error message from the server.
 */

public class GetErrorMessageResponse implements WebServiceElement {
	
	private String errorMessage;
	private String tagName = "GetErrorMessageResponse";

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public void serialize(XmlSerializer xmlSerializer, boolean root) throws IOException
	{		
		if (root)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", this.tagName);
		}	
		
		if (this.getErrorMessage() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "GetErrorMessageResult");
			
			xmlSerializer.text(this.getErrorMessage());
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "GetErrorMessageResult");
		}	
		
		if (root)
		{
			xmlSerializer.endTag("http://www.formservice.example/schema", this.tagName);
		}
	}

	/**
	 * Attribute names compare ignoring case. If the text element also appears, endElement later
	 * overwrites the value taken from the attribute.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		// Attributes only		
		for (int i = 0; i < attributes.getLength(); i++)
		{
			if ("GetErrorMessageResult".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				this.setErrorMessage(attributes.getValue(i));
			}
		}		
	}

	/**
	 * Any other closing tag pops the handler only when the handler's dotted current path ends with
	 * that name exactly.
	 */
	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("GetErrorMessageResult".equalsIgnoreCase(localName))
		{
			this.setErrorMessage(handler.getText());		
		}
		
		else if (handler.getCurrentPath().endsWith("." + localName))
		{
			handler.popElement();
		}
	}
}
