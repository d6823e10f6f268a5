package nl.nornemex.klic.soap;

import java.io.IOException;
import java.util.Date;

import nl.nornemex.webservice.WebServiceDate;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class LiteKlicResponse implements WebServiceElement
{
	/**
	 * When parsed, this holds whatever ResultCode.fromName returns for the GetLiteKlicResult text.
	 */
	private ResultCode		result;
	private String			zip;
	private String			extra;
	private String			gdf;
	private Date			expiryDate;
	/**
	 * Fixed root tag; serialize writes it only when writeRoot is true.
	 */
	private String			elementName = "GetLiteKlicResponse";

	public ResultCode getResult() { return result; }
	public void setResult(ResultCode result) { this.result = result; }

	public String getZip() { return zip; }
	public void setZip(String zip) { this.zip = zip; }

	public String getExtra() { return extra; }
	public void setExtra(String extra) { this.extra = extra; }

	public String getGdf() { return gdf; }
	public void setGdf(String gdf) { this.gdf = gdf; }

	public Date getExpiryDate() { return expiryDate; }
	public void setExpiryDate(Date expiryDate) { this.expiryDate = expiryDate; }

	/**
	 * Output order is result, strZip, strExtra, strGdf, verloopDatum. Callers that pass writeRoot
	 * false must open and close the enclosing element themselves, or the fields end up directly
	 * under whatever element is current.
	 */
	@Override
	public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException
	{
		if(writeRoot) serializer.startTag("http://tempuri.org/", this.elementName);

		if(this.getResult() != null) {
			serializer.startTag("http://tempuri.org/", "GetLiteKlicResult");
			serializer.text(this.getResult().name());
			serializer.endTag("http://tempuri.org/", "GetLiteKlicResult");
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

		if(this.getExpiryDate() != null) {
			serializer.startTag("http://tempuri.org/", "verloopDatum");
			serializer.text(WebServiceDate.formatDate(this.getExpiryDate()));
			serializer.endTag("http://tempuri.org/", "verloopDatum");
		}

		if(writeRoot) serializer.endTag("http://tempuri.org/", this.elementName);
	}

	/**
	 * Because matching is case-insensitive, an attribute named STRZIP sets zip just as strZip
	 * does.
	 */
	@Override
	public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler)
	{
		for(int i = 0; i < attributes.getLength(); i++)
		{
		if("GetLiteKlicResult".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setResult(ResultCode.fromName(attributes.getValue(i))); }
		else if("strZip".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setZip(attributes.getValue(i)); }
		else if("strExtra".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setExtra(attributes.getValue(i)); }
		else if("strGdf".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setGdf(attributes.getValue(i)); }
		else if("verloopDatum".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setExpiryDate(WebServiceDate.parseDate(attributes.getValue(i), "verloopDatum")); }
		}
	}

	/**
	 * Case-insensitive matching applies here too. An end tag that is not a field triggers
	 * popElement only when the handler's path ends with '.' followed by that tag name.
	 */
	@Override
	public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler)
	{
		if("GetLiteKlicResult".equalsIgnoreCase(localName) == true) { this.setResult(ResultCode.fromName(handler.getText())); }
		else if("strZip".equalsIgnoreCase(localName) == true) { this.setZip(handler.getText()); }
		else if("strExtra".equalsIgnoreCase(localName) == true) { this.setExtra(handler.getText()); }
		else if("strGdf".equalsIgnoreCase(localName) == true) { this.setGdf(handler.getText()); }
		else if("verloopDatum".equalsIgnoreCase(localName) == true) { this.setExpiryDate(WebServiceDate.parseDate(handler.getText(), "verloopDatum")); }
		else if(handler.getCurrentPath().endsWith("." + localName) == true) { handler.popElement(); }
	}
}
