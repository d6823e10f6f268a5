package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SpecificKmExtraFileResponse implements WebServiceElement
{
	private ResultCode		result;
	/**
	 * Kept exactly as the zippedEncodedFile text; nothing here decodes it.
	 */
	private String			zippedFile;
	private String			error;
	private String			elementName = "GetSpecificKMExtraFileResponse";

	public ResultCode getResult() { return result; }
	public void setResult(ResultCode result) { this.result = result; }

	public String getZippedFile() { return zippedFile; }
	public void setZippedFile(String zippedFile) { this.zippedFile = zippedFile; }

	public String getError() { return error; }
	public void setError(String error) { this.error = error; }

	/**
	 * Output order is GetSpecificKMExtraFileResult, zippedEncodedFile, error. A null field is left
	 * out rather than written as an empty element.
	 */
	@Override
	public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException
	{
		if(writeRoot) serializer.startTag("http://tempuri.org/", this.elementName);

		if(this.getResult() != null) {
			serializer.startTag("http://tempuri.org/", "GetSpecificKMExtraFileResult");
			serializer.text(this.getResult().name());
			serializer.endTag("http://tempuri.org/", "GetSpecificKMExtraFileResult");
		}

		if(this.getZippedFile() != null) {
			serializer.startTag("http://tempuri.org/", "zippedEncodedFile");
			serializer.text(this.getZippedFile());
			serializer.endTag("http://tempuri.org/", "zippedEncodedFile");
		}

		if(this.getError() != null) {
			serializer.startTag("http://tempuri.org/", "error");
			serializer.text(this.getError());
			serializer.endTag("http://tempuri.org/", "error");
		}

		if(writeRoot) serializer.endTag("http://tempuri.org/", this.elementName);
	}

	/**
	 * Only three attribute names are recognised, and the result attribute goes through
	 * ResultCode.fromName.
	 */
	@Override
	public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler)
	{
		for(int i = 0; i < attributes.getLength(); i++)
		{
		if("GetSpecificKMExtraFileResult".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setResult(ResultCode.fromName(attributes.getValue(i))); }
		else if("zippedEncodedFile".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setZippedFile(attributes.getValue(i)); }
		else if("error".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setError(attributes.getValue(i)); }
		}
	}

	/**
	 * Tag names are compared case-insensitively. An end tag outside the three fields calls
	 * popElement only when the handler's current path ends in '.' plus that name.
	 */
	@Override
	public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler)
	{
		if("GetSpecificKMExtraFileResult".equalsIgnoreCase(localName) == true) { this.setResult(ResultCode.fromName(handler.getText())); }
		else if("zippedEncodedFile".equalsIgnoreCase(localName) == true) { this.setZippedFile(handler.getText()); }
		else if("error".equalsIgnoreCase(localName) == true) { this.setError(handler.getText()); }
		else if(handler.getCurrentPath().endsWith("." + localName) == true) { handler.popElement(); }
	}
}
