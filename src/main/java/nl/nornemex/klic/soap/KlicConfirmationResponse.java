package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class KlicConfirmationResponse implements WebServiceElement
{
	/**
	 * Sent as the code's name() inside GetKlicBevestigingResult and turned back into a code
	 * through ResultCode.fromName when read.
	 */
	private ResultCode		result;
	private String			fileName;
	private String			email;
	/**
	 * Stored exactly as the text of zippedEncodedOntvangstBrief; nothing here decodes or unzips
	 * it.
	 */
	private String			zippedReceipt;
	private String			error;
	/**
	 * There is no setter, so the root tag is always this name.
	 */
	private String			elementName = "GetKlicBevestigingResponse";

	public ResultCode getResult() { return result; }
	public void setResult(ResultCode result) { this.result = result; }

	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }

	public String getZippedReceipt() { return zippedReceipt; }
	public void setZippedReceipt(String zippedReceipt) { this.zippedReceipt = zippedReceipt; }

	public String getError() { return error; }
	public void setError(String error) { this.error = error; }

	/**
	 * With writeRoot false only the child elements are written, so the caller must already have a
	 * parent tag open. A null field produces no element, while an empty string produces an empty
	 * one; with only email set, the output is a single strEmail element.
	 */
	@Override
	public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException
	{
		if(writeRoot) serializer.startTag("http://tempuri.org/", this.elementName);

		if(this.getResult() != null) {
			serializer.startTag("http://tempuri.org/", "GetKlicBevestigingResult");
			serializer.text(this.getResult().name());
			serializer.endTag("http://tempuri.org/", "GetKlicBevestigingResult");
		}

		if(this.getFileName() != null) {
			serializer.startTag("http://tempuri.org/", "fileName");
			serializer.text(this.getFileName());
			serializer.endTag("http://tempuri.org/", "fileName");
		}

		if(this.getEmail() != null) {
			serializer.startTag("http://tempuri.org/", "strEmail");
			serializer.text(this.getEmail());
			serializer.endTag("http://tempuri.org/", "strEmail");
		}

		if(this.getZippedReceipt() != null) {
			serializer.startTag("http://tempuri.org/", "zippedEncodedOntvangstBrief");
			serializer.text(this.getZippedReceipt());
			serializer.endTag("http://tempuri.org/", "zippedEncodedOntvangstBrief");
		}

		if(this.getError() != null) {
			serializer.startTag("http://tempuri.org/", "error");
			serializer.text(this.getError());
			serializer.endTag("http://tempuri.org/", "error");
		}

		if(writeRoot) serializer.endTag("http://tempuri.org/", this.elementName);
	}

	/**
	 * Each attribute whose local name matches a field tag sets that field, so values may also
	 * arrive as attributes; other attributes are ignored.
	 */
	@Override
	public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler)
	{
		for(int i = 0; i < attributes.getLength(); i++)
		{
		if("GetKlicBevestigingResult".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setResult(ResultCode.fromName(attributes.getValue(i))); }
		else if("fileName".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setFileName(attributes.getValue(i)); }
		else if("strEmail".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setEmail(attributes.getValue(i)); }
		else if("zippedEncodedOntvangstBrief".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setZippedReceipt(attributes.getValue(i)); }
		else if("error".equalsIgnoreCase(attributes.getLocalName(i)) == true) { this.setError(attributes.getValue(i)); }
		}
	}

	/**
	 * An end tag that is not a field pops the handler's element only if the current path ends in
	 * '.' plus that tag name; otherwise the call does nothing.
	 */
	@Override
	public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler)
	{
		if("GetKlicBevestigingResult".equalsIgnoreCase(localName) == true) { this.setResult(ResultCode.fromName(handler.getText())); }
		else if("fileName".equalsIgnoreCase(localName) == true) { this.setFileName(handler.getText()); }
		else if("strEmail".equalsIgnoreCase(localName) == true) { this.setEmail(handler.getText()); }
		else if("zippedEncodedOntvangstBrief".equalsIgnoreCase(localName) == true) { this.setZippedReceipt(handler.getText()); }
		else if("error".equalsIgnoreCase(localName) == true) { this.setError(handler.getText()); }
		else if(handler.getCurrentPath().endsWith("." + localName) == true) { handler.popElement(); }
	}
}
