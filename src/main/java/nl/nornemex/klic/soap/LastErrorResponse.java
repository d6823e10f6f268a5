package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class LastErrorResponse implements WebServiceElement
{
	/**
	 * Plain text rather than a ResultCode, so it is written and read verbatim with no conversion.
	 */
	private String			result;
	private String			elementName = "GetLastErrorResponse";

	public String getResult() { return result; }
	public void setResult(String result) { this.result = result; }

	@Override
	public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException
	{
		if(writeRoot) serializer.startTag("http://tempuri.org/", this.elementName);

		if(this.getResult() != null) {
			serializer.startTag("http://tempuri.org/", "GetLastErrorResult");
			serializer.text(this.getResult());
			serializer.endTag("http://tempuri.org/", "GetLastErrorResult");
		}

		if(writeRoot) serializer.endTag("http://tempuri.org/", this.elementName);
	}

	@Override
	public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler)
	{
		for(int i = 0; i < attributes.getLength(); i++)
		{
		if("GetLastErrorResult".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setResult(attributes.getValue(i)); }
		}
	}

	/**
	 * Only GetLastErrorResult sets the value. Other end tags pop the handler element when its
	 * current path ends in '.' plus the tag name.
	 */
	@Override
	public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler)
	{
		if("GetLastErrorResult".equalsIgnoreCase(localName) == true) { this.setResult(handler.getText()); }
		else if(handler.getCurrentPath().endsWith("." + localName) == true) { handler.popElement(); }
	}
}
