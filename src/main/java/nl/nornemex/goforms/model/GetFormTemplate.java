/*
 * Request naming a form template by external id and time stamp, written to and read from
 * namespaced XML. serialize emits ExternalId and TimeStamp child elements and skips any that are
 * null. The date passes through WebServiceDate.formatDate on output and WebServiceDate.parseDate
 * on input. Parsing accepts each value either as an attribute of the start tag or as the text of a
 * child element, read when that element closes.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.Date;

import nl.nornemex.webservice.WebServiceDate;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Request for a form template, identified by its External Id and time stamp.
 */

public class GetFormTemplate implements WebServiceElement {
	
	private String externalId;
	private Date timeStamp;
	private String tagName = "GetFormTemplate";

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	@Override
	public void serialize(XmlSerializer xmlSerializer, boolean root) throws IOException
	{		
		if (root)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", this.tagName);
		}	
		
		if (this.getExternalId() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "ExternalId");
			
			xmlSerializer.text(this.getExternalId());
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "ExternalId");
		}	
		
		if (this.getTimeStamp() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "TimeStamp");
			
			xmlSerializer.text(WebServiceDate.formatDate(this.getTimeStamp()));
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "TimeStamp");
		}	
		
		if (root)
		{
			xmlSerializer.endTag("http://www.formservice.example/schema", this.tagName);
		}
	}

	/**
	 * Both attribute names compare ignoring case, and "TimeStamp" is passed to parseDate along
	 * with the value.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		// Attributes only		
		for (int i = 0; i < attributes.getLength(); i++)
		{
			if ("ExternalId".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				this.setExternalId(attributes.getValue(i));
			}
			else if ("TimeStamp".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				this.setTimeStamp(WebServiceDate.parseDate(attributes.getValue(i), "TimeStamp"));
			}
		}		
	}

	/**
	 * The closing element's text comes from handler.getText(), so a later element replaces an
	 * attribute value set in startElement. Unmatched closing tags pop the handler only on an exact
	 * dotted-path suffix match.
	 */
	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("ExternalId".equalsIgnoreCase(localName))
		{
			this.setExternalId(handler.getText());		
		}
		else if ("TimeStamp".equalsIgnoreCase(localName))
		{
			this.setTimeStamp(WebServiceDate.parseDate(handler.getText(), "TimeStamp"));		
		}
		
		else if (handler.getCurrentPath().endsWith("." + localName))
		{
			handler.popElement();
		}
	}
}
