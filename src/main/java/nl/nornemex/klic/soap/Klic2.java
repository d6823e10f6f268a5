package nl.nornemex.klic.soap;

import java.io.IOException;
import java.util.Date;

import nl.nornemex.webservice.WebServiceDate;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.WebServiceInteger;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class Klic2 implements WebServiceElement {

	/**
	 * The field klicNumber corresponds to the tag KlicNummer in serialize, startElement and
	 * endElement; renaming the tag in only one of them breaks the round trip.
	 */
	private String elementName = "Klic";
	private String klicNumber;
	private YesNo eisVoorzorg;
	private Date afgemeldDatum;
	private Integer leveringsnummer;
	private Integer zipFileSize;
	private KlicAttribute klicAttribute;
	
	public String getKlicNumber() {
		return klicNumber;
	}

	public void setKlicNumber(String klicNumber) {
		this.klicNumber = klicNumber;
	}

	public YesNo getEisVoorzorg() {
		return eisVoorzorg;
	}

	public void setEisVoorzorg(YesNo eisVoorzorg) {
		this.eisVoorzorg = eisVoorzorg;
	}

	public Date getAfgemeldDatum() {
		return afgemeldDatum;
	}

	public void setAfgemeldDatum(Date afgemeldDatum) {
		this.afgemeldDatum = afgemeldDatum;
	}

	public Integer getLeveringsnummer() {
		return leveringsnummer;
	}

	public void setLeveringsnummer(Integer leveringsnummer) {
		this.leveringsnummer = leveringsnummer;
	}

	public Integer getZipFileSize() {
		return zipFileSize;
	}

	public void setZipFileSize(Integer zipFileSize) {
		this.zipFileSize = zipFileSize;
	}

	public KlicAttribute getKlicAttribute() {
		return klicAttribute;
	}

	public void setKlicAttribute(KlicAttribute klicAttribute) {
		this.klicAttribute = klicAttribute;
	}

	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", "Klic");
		}
		
		if (getKlicNumber() != null) {
			serializer.startTag("http://tempuri.org/", "KlicNummer");
			serializer.text( getKlicNumber() );
			serializer.endTag("http://tempuri.org/", "KlicNummer");
		}
		if (getEisVoorzorg() != null) {
			serializer.startTag("http://tempuri.org/", "EisVoorzorg");
			serializer.text( getEisVoorzorg().name() );
			serializer.endTag("http://tempuri.org/", "EisVoorzorg");
		}
		if (getAfgemeldDatum() != null) {
			serializer.startTag("http://tempuri.org/", "AfgemeldDatum");
			serializer.text( WebServiceDate.formatDate(getAfgemeldDatum()) );
			serializer.endTag("http://tempuri.org/", "AfgemeldDatum");
		}
		if (getLeveringsnummer() != null) {
			serializer.startTag("http://tempuri.org/", "Leveringsnummer");
			serializer.text( Integer.toString(getLeveringsnummer().intValue()) );
			serializer.endTag("http://tempuri.org/", "Leveringsnummer");
		}
		if (getZipFileSize() != null) {
			serializer.startTag("http://tempuri.org/", "ZipFileSize");
			serializer.text( Integer.toString(getZipFileSize().intValue()) );
			serializer.endTag("http://tempuri.org/", "ZipFileSize");
		}
		
		// root is false here because this method has already written the KlicAttribute wrapper;
		// passing true would nest a second KlicAttribute tag inside it.
		if (getKlicAttribute() != null) {
			serializer.startTag("http://tempuri.org/", "KlicAttribute");
			getKlicAttribute().serialize(serializer, false);
			serializer.endTag("http://tempuri.org/", "KlicAttribute");
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", "Klic");
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes, WebServiceHandler handler) {

		// Each KlicAttribute start tag replaces any earlier attribute object, so only the last one
		// in the input is kept. Forwarding the start event lets the new object read the attributes
		// on its own tag.
		if ("KlicAttribute".equalsIgnoreCase(localName)) {
			final KlicAttribute item = new KlicAttribute();
			setKlicAttribute( item );
			handler.pushElement(item);
			item.startElement(uri, localName, qName, attributes, handler);
		}

		
		for (int i = 0; i < attributes.getLength(); i++) {
			
			if ("KlicNummer".equalsIgnoreCase(attributes.getLocalName(i))) {
				setKlicNumber(attributes.getValue(i));
			} else if ("EisVoorzorg".equalsIgnoreCase(attributes.getLocalName(i)))  {
				// The raw attribute text is turned into a YesNo by YesNo.fromName, the same
				// conversion endElement uses for child text.
				setEisVoorzorg(YesNo.fromName(attributes.getValue(i)) );
			} else if ("AfgemeldDatum".equalsIgnoreCase(attributes.getLocalName(i))) {
				setAfgemeldDatum( WebServiceDate.parseDate(attributes.getValue(i), "AfgemeldDatum") );
			} else if ("Leveringsnummer".equalsIgnoreCase(attributes.getLocalName(i))) {
				// The tag name is passed to WebServiceInteger.parseInteger as the second argument,
				// together with the text to parse.
				setLeveringsnummer( WebServiceInteger.parseInteger(attributes.getValue(i), "Leveringsnummer") );
			} else if ("ZipFileSize".equalsIgnoreCase(attributes.getLocalName(i))) {
				setZipFileSize( WebServiceInteger.parseInteger(attributes.getValue(i), "ZipFileSize") );
			} else if ("KlicAttribute".equalsIgnoreCase(attributes.getLocalName(i))) {
				// end of this class, take off stack
				handler.popElement();
			}
			
		}


	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		
		// Each recognised child sets its field from handler.getText() and then falls out of the
		// chain, so these tags never reach the pop logic below.
		if ("KlicNummer".equalsIgnoreCase(localName)) {
			setKlicNumber(handler.getText());
		} else if ("EisVoorzorg".equalsIgnoreCase(localName)) {
			setEisVoorzorg( YesNo.fromName( handler.getText()) );
		} else if ("AfgemeldDatum".equalsIgnoreCase(localName))  {			
			setAfgemeldDatum( WebServiceDate.parseDate(handler.getText(), "AfgemeldDatum") );
		} else if ("Leveringsnummer".equalsIgnoreCase(localName)) {
			setLeveringsnummer( WebServiceInteger.parseInteger(handler.getText(), "Leveringsnummer" ));
		} else if ("ZipFileSize".equalsIgnoreCase(localName)) {
			setZipFileSize( WebServiceInteger.parseInteger(handler.getText(), "ZipFileSize" ));
		} else if ("KlicAttribute".equalsIgnoreCase(localName)) {
			// The KlicAttribute end tag pops and returns at once, without the path check below.
			handler.popElement();
			return;
		} else {
			
			// The leading dot means an end tag pops only when it names the last segment of the
			// current path; for example, a tag named "Klic" matches a path ending ".Klic" but not
			// one ending ".GetKlic".
			if (handler.getCurrentPath().endsWith("."+localName)) {
				handler.popElement();
				return;
			}
			
		}
		

	}

}
