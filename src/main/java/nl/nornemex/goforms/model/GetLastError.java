/*
 * Request with no fields. serialize emits an empty GetLastError element in the service namespace
 * when root is true and writes nothing otherwise. startElement reads no attributes, and endElement
 * only pops the handler when the closing name, compared case-sensitively, ends the handler's
 * dotted current path.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Request to obtain the last error from the server.
 */

public class GetLastError implements WebServiceElement {
	
	private String tagName = "GetLastError";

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

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if (handler.getCurrentPath().endsWith("." + localName))
		{
			handler.popElement();
		}
	}
}
