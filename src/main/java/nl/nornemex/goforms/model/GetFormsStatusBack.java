/*
 * Parameterless status request. With root true, serialize emits an empty GetFormsStatusBack
 * element in the service namespace; with root false it writes nothing. Parsing stores nothing and
 * only pops the handler when a closing tag matches the end of its dotted current path.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Request for the status of forms from the server; carries no content of its own.
 */

public class GetFormsStatusBack implements WebServiceElement {
	
	private String tagName = "GetFormsStatusBack";

	@Override
	public void serialize(XmlSerializer xmlSerializer, boolean root) throws IOException
	{		
		if (root)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", this.tagName);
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
		}		
	}

	/**
	 * For example, path "a.GetFormsStatusBack" with localName "GetFormsStatusBack" pops the
	 * handler.
	 */
	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if (handler.getCurrentPath().endsWith("." + localName))
		{
			handler.popElement();
		}
	}
}
