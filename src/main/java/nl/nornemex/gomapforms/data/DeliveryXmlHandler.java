/*
 * Builds a DeliveryInfo from SAX events. startDocument creates it, startElement records the
 * current tag and opens a new delivery, theme or contact object, and characters collects text.
 * endElement dispatches the trimmed text by tag and attaches each finished object to its parent.
 * The open flags decide which object receives a value, and they are checked in the order contact,
 * theme, delivery, then sheet level. Elements are matched by local name, so the parser must report
 * local names.
 */
package nl.nornemex.gomapforms.data;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A Java SAX parser handler that takes the delivery information from
 * delivery XML files.
 */
public class DeliveryXmlHandler extends DefaultHandler {
	private DeliveryInfo info;
	private OperatorDelivery delivery;
	private Theme theme;
	private Contact contact;

	private Boolean inDelivery = false;
	private Boolean inContact = false;
	private Boolean inTheme = false;

	private String currentTag = "";
	private String text = "";

	public DeliveryInfo getInfo() {
		return this.info;
	}

	@Override
	public void startDocument() {
		this.info = new DeliveryInfo();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		currentTag = localName;
		if (localName.equals("NetbeheerderLevering")) {
			inDelivery = true;
			delivery = new OperatorDelivery(info);
		} else if (localName.equals("Thema")) {
			inTheme = true;
			theme = new Theme(info);
		} else if (localName.equals("Contact") || localName.equals("Contactpersoon") || localName.equals("Toezichthouder")) {
			inContact = true;
			contact = new Contact();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Text is reset only here, so whitespace between a parent tag and its first child is
		// collected together with the child's text; trimming removes it.
		text = text.trim();
		flushText();

		// Clearing the tag means that the closing tag of a container, which follows a child,
		// matches no leaf branch in flushText.
		currentTag = "";
		text = "";

		if (localName.equals("NetbeheerderLevering")) {
			inDelivery = false;
			info.addDelivery(delivery);
		} else if (localName.equals("Thema")) {
			inTheme = false;
			delivery.addTheme(theme);
		} else if (localName.equals("Contact") || localName.equals("Contactpersoon") || localName.equals("Toezichthouder")) {
			inContact = false;
			if (localName.equals("Contact")) {
				delivery.setContact(contact);
			} else if (localName.equals("Contactpersoon")) {
				delivery.setContactPerson(contact);
			} else if (localName.equals("Toezichthouder")) {
				theme.addContact(contact);
			}
		}
	}

	public void characters(char ch[], int start, int length) {
		String next = new String(ch, start, length);
		text += next;
	}

	private void flushText() {
		if (!text.isEmpty()) {
			if (inContact) {
				if (currentTag.equals("Naam")) {
					contact.setName(text);
				} else if (currentTag.equals("Telefoon")) {
					contact.setPhone(text);
				} else if (currentTag.equals("Email")) {
					contact.setEmail(text);
				} else if (currentTag.equals("Fax")) {
					contact.setFax(text);
				}
			} else if (inTheme) {
				if (currentTag.equals("Themanaam")) {
					theme.setThemeName(text);
				} else if (currentTag.equals("EisVoorzorgmaatregel")) {
					// Any text other than true, in any letter case, sets false.
					theme.setSafetyMeasure(text.equalsIgnoreCase("true") ? true : false);
				} else if (currentTag.equals("Bestandsnaam")) {
					theme.addFile(text);
				}
			} else if (inDelivery) {
				if (currentTag.equals("Bedrijfsnaam")) {
					delivery.setCompanyName(text);
				} else if (currentTag.equals("BedrijfsnaamAfkorting")) {
					delivery.setCompanyAbbreviation(text);
				} else if (currentTag.equals("BelangAanwezig")) {
					delivery.setHasInterest(text.toLowerCase().equals("true") ? true : false);
				} else if (currentTag.equals("Storingsnummer")) {
					delivery.setStorageNumber(text);
				} else if (currentTag.equals("Beschadigingsnummer")) {
					delivery.setDamageNumber(text);
				} else if (!(inTheme) && currentTag.equals("Bestandsnaam")) {
					delivery.addFile(text);
				}
			} else if (currentTag.equals("Klicnummer")) {
				// Besides storing the name, this also sets the GB image name inside DeliveryInfo.
				info.setSheetName(text);
			} else if (currentTag.equals("Leveringsvolgnummer")) {
				// Byte.parseByte throws NumberFormatException for non-numeric text or for values
				// outside -128 to 127.
				info.setType(Byte.parseByte(text));
			} else if (currentTag.equals("Meldingsoort")) {
				info.setFileName(text);
			} else if (currentTag.equals("lowerCorner")) {
				info.setLowerCorner(this.parseCoordinate(text));
			} else if (currentTag.equals("upperCorner")) {
				info.setUpperCorner(this.parseCoordinate(text));
			} else if (currentTag.equals("PixelsBreed")) {
				// Short.parseShort accepts only values from -32768 to 32767.
				info.setPixelWidth(Short.parseShort(text));
			} else if (currentTag.equals("PixelsHoog")) {
				info.setPixelHeight(Short.parseShort(text));
			}
		}
	}

	/**
	 * Splits at the first space: "155000 463000" gives {155000, 463000}. Text without a space
	 * throws StringIndexOutOfBoundsException, and a decimal part throws NumberFormatException.
	 */
	int[] parseCoordinate(String coordinate) {
		int i;
		return new int[]{Integer.parseInt(coordinate.substring(0, (i = coordinate.indexOf(" ")))), Integer.parseInt(coordinate
				.substring(i + 1))};
	}
}
