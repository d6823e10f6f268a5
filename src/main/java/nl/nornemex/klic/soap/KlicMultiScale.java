package nl.nornemex.klic.soap;

import java.io.IOException;
import java.util.Date;

import nl.nornemex.webservice.WebServiceDate;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class KlicMultiScale implements WebServiceElement
{
	/**
	 * Emitted as strUser; the other string fields follow the same str-prefixed tag pattern.
	 */
	private String			user;
	private String			klic;
	private String			zip;
	private String			extra;
	private String			gdf;
	private Date			expiryDate;
	/**
	 * Root tag used only when serialize is asked to write it; there is no setter.
	 */
	private String			elementName = "GetKlicMultiScale";

	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }

	public String getKlic() { return klic; }
	public void setKlic(String klic) { this.klic = klic; }

	public String getZip() { return zip; }
	public void setZip(String zip) { this.zip = zip; }

	public String getExtra() { return extra; }
	public void setExtra(String extra) { this.extra = extra; }

	public String getGdf() { return gdf; }
	public void setGdf(String gdf) { this.gdf = gdf; }

	public Date getExpiryDate() { return expiryDate; }
	public void setExpiryDate(Date expiryDate) { this.expiryDate = expiryDate; }

	/**
	 * Output order is fixed: strUser, strKlic, strZip, strExtra, strGdf, verloopDatum, and each
	 * one is skipped when null. Passing writeRoot false leaves the wrapping element to the caller.
	 */
	@Override
	public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException
	{
		if(writeRoot) serializer.startTag("http://tempuri.org/", this.elementName);

		if(this.getUser() != null) {
			serializer.startTag("http://tempuri.org/", "strUser");
			serializer.text(this.getUser());
			serializer.endTag("http://tempuri.org/", "strUser");
		}

		if(this.getKlic() != null) {
			serializer.startTag("http://tempuri.org/", "strKlic");
			serializer.text(this.getKlic());
			serializer.endTag("http://tempuri.org/", "strKlic");
		}

		if(this.getZip() != null) {
			serializer.startTag("http://tempuri.org/", "strZip");
			serializer.text(this.getZip());
			serializer.endTag("http://tempuri.org/", "strZip");
		}

		if(this.getExtra() != null) {
			serializer.startTag("http://tempuri.org/", "strExtra");
			serializer.text(this.getExtra());
			serializer.endTag("http://tempuri.org/", "strExtra");
		}

		if(this.getGdf() != null) {
			serializer.startTag("http://tempuri.org/", "strGdf");
			serializer.text(this.getGdf());
			serializer.endTag("http://tempuri.org/", "strGdf");
		}

		// The Date is turned into text by WebServiceDate.formatDate, which matches the parseDate
		// call used when reading.
		if(this.getExpiryDate() != null) {
			serializer.startTag("http://tempuri.org/", "verloopDatum");
			serializer.text(WebServiceDate.formatDate(this.getExpiryDate()));
			serializer.endTag("http://tempuri.org/", "verloopDatum");
		}

		if(writeRoot) serializer.endTag("http://tempuri.org/", this.elementName);
	}

	@Override
	public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler)
	{
		// Attributes are matched against the same tag names as the child elements, so either form
		// sets the field. A verloopDatum value is parsed into a Date, and the tag name is passed
		// along to parseDate.
		for(int i = 0; i < attributes.getLength(); i++)
		{
		if("strUser".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setUser(attributes.getValue(i)); }
		else if("strKlic".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setKlic(attributes.getValue(i)); }
		else if("strZip".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setZip(attributes.getValue(i)); }
		else if("strExtra".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setExtra(attributes.getValue(i)); }
		else if("strGdf".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setGdf(attributes.getValue(i)); }
		else if("verloopDatum".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setExpiryDate(WebServiceDate.parseDate(attributes.getValue(i), "verloopDatum")); }
		}
	}

	/**
	 * Known tags take the handler's collected text, and a verloopDatum tag parses that text into a
	 * Date. Other end tags call popElement only when the current path ends in '.' plus the tag
	 * name.
	 */
	@Override
	public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler)
	{
		if("strUser".equalsIgnoreCase(localName) == true) { this.setUser(handler.getText()); }
		else if("strKlic".equalsIgnoreCase(localName) == true) { this.setKlic(handler.getText()); }
		else if("strZip".equalsIgnoreCase(localName) == true) { this.setZip(handler.getText()); }
		else if("strExtra".equalsIgnoreCase(localName) == true) { this.setExtra(handler.getText()); }
		else if("strGdf".equalsIgnoreCase(localName) == true) { this.setGdf(handler.getText()); }
		else if("verloopDatum".equalsIgnoreCase(localName) == true) { this.setExpiryDate(WebServiceDate.parseDate(handler.getText(), "verloopDatum")); }
		else if(handler.getCurrentPath().endsWith("." + localName) == true) { handler.popElement(); }
	}
}
