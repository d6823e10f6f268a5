/*
 * Contract for an element that receives SAX start and end events, along with the handler driving
 * them, and writes itself to an XmlSerializer.
 */
package nl.nornemex.webservice;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public interface WebServiceElement {

	public void startElement(String ns, String localName, String qName, Attributes atts, WebServiceHandler handler);
	public void endElement(String ns, String localName, String qName, WebServiceHandler handler);

	public void serialize(XmlSerializer serializer, boolean full) throws IOException;
}
