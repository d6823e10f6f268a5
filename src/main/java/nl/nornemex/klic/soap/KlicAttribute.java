package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class KlicAttribute implements WebServiceElement {

	private String elementName = "KlicAttribute";
	private String projectNaam;
	private String projectOmschrijving;
	
	public String getProjectNaam() {
		return projectNaam;
	}

	public void setProjectNaam(String projectNaam) {
		this.projectNaam = projectNaam;
	}

	public String getProjectOmschrijving() {
		return projectOmschrijving;
	}

	public void setProjectOmschrijving(String projectOmschrijving) {
		this.projectOmschrijving = projectOmschrijving;
	}

	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", "KlicAttribute");
		}

		// Either field may be null on its own, and each missing one leaves out its tag. An object
		// with both fields null therefore serializes to nothing when root is false, and to an
		// empty KlicAttribute element when root is true.
		if (getProjectNaam() != null) {
			serializer.startTag("http://tempuri.org/", "ProjectNaam");
			serializer.text(getProjectNaam());
			serializer.endTag("http://tempuri.org/", "ProjectNaam");
		}
		
		if (getProjectOmschrijving() != null) {
			serializer.startTag("http://tempuri.org/", "ProjectOmschrijving");
			serializer.text(getProjectOmschrijving());
			serializer.endTag("http://tempuri.org/", "ProjectOmschrijving");
		}

		if (root) {
			serializer.endTag("http://tempuri.org/", "KlicAttribute");
		}
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes, final WebServiceHandler handler) {
		
		for (int i = 0; i < attributes.getLength(); i++) {
			
			// A value given as an attribute here is overwritten if a child element of the same
			// name follows, because that child's end tag is handled later.
			if ("ProjectNaam".equalsIgnoreCase(attributes.getLocalName(i))) {
				setProjectNaam(attributes.getValue(i));
			} else if ("ProjectOmschrijving".equalsIgnoreCase(attributes.getLocalName(i))) {
				setProjectOmschrijving(attributes.getValue(i));
			}
			
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		
		if ("ProjectNaam".equalsIgnoreCase(localName)) {
			setProjectNaam(handler.getText());
		} else if ("ProjectOmschrijving".equalsIgnoreCase(localName)) {
			setProjectOmschrijving(handler.getText());
		} else {
			
			// For a path ending in ".KlicAttribute", the KlicAttribute end tag matches and calls
			// popElement; an unrelated end tag such as a sibling's leaves this object in place.
			if (handler.getCurrentPath().endsWith("."+localName)) {
				handler.popElement();
				return;
			}
			
		}

	}

}
