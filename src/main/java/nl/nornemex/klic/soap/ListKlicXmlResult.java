/*
 * Collects a list of Klic2 entries, writing each inside its own Klic element and building them
 * from parse events. Each Klic start tag appends a fresh Klic2 to the list, pushes it on the
 * handler and forwards the same start event to it so it can read that tag's attributes; the
 * matching Klic end tag pops it again.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ListKlicXmlResult implements WebServiceElement {

	/**
	 * Starts empty and is never reassigned, so getKlics returns the same live list that parsing
	 * appends to.
	 */
	private ArrayList klics = new ArrayList();
	
	private String elementName = "ListKlicXmlResult";
	

	public ListKlicXmlResult() {
		super();
	}
	
	
	public ArrayList<Klic2> getKlics() {
		return this.klics;
	}
	
	
	
	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", elementName);
		}

		// Entries are written in list order, which is the order their Klic tags were parsed.
		if (getKlics() != null) {
			for (Klic2 klic : (ArrayList<Klic2>)getKlics()) {
				serializer.startTag("http://tempuri.org/", "Klic");
				klic.serialize(serializer, false);
				serializer.endTag("http://tempuri.org/", "Klic");
			}
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", elementName);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		if ("Klic".equalsIgnoreCase(localName)) {
			Klic2 klic = new Klic2();
			getKlics().add(klic);
			
			handler.pushElement(klic);
			klic.startElement(uri, localName, qName, attributes, handler);
		}
		for (int i=0; i < attributes.getLength(); i++) {
			if ("Klic".equalsIgnoreCase(attributes.getLocalName(i))) {
				handler.popElement();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("Klic".equalsIgnoreCase(localName)) {
			handler.popElement();
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			handler.popElement();
		}
	}	
}
