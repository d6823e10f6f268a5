/*
 * Response carrying a ResultCode status and a FormList, mapped to and from namespaced XML. The
 * status travels as GetFormsStatusBackResult text, written with name() and read through
 * ResultCode.fromName. The form list is written by FormList itself inside a formList wrapper.
 * Parsing creates and pushes a new FormList when formList opens, pops the handler when it closes,
 * and accepts the status either as an attribute or as element text.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Response with the result code and the list of forms whose status was requested.
 */

public class GetFormsStatusBackResponse implements WebServiceElement {
	
	private ResultCode status;
	private FormList formList;
	private String tagName = "GetFormsStatusBackResponse";

	public ResultCode getStatus() {
		return status;
	}

	public void setStatus(ResultCode status) {
		this.status = status;
	}

	public FormList getFormList() {
		return formList;
	}

	public void setFormList(FormList formList) {
		this.formList = formList;
	}

	@Override
	public void serialize(XmlSerializer xmlSerializer, boolean root) throws IOException
	{		
		if (root)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", this.tagName);
		}	
		
		// Null members are skipped, so a response without a status has no GetFormsStatusBackResult
		// element.
		if (this.getStatus() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "GetFormsStatusBackResult");
			
			xmlSerializer.text(this.getStatus().name());
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "GetFormsStatusBackResult");
		}	
		
		if (this.getFormList() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "formList");
			
			this.getFormList().serialize(xmlSerializer, false);
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "formList");
		}	
		
		if (root)
		{
			xmlSerializer.endTag("http://www.formservice.example/schema", this.tagName);
		}
	}

	/**
	 * The new FormList receives this same start event so it can read attributes on its own tag. It
	 * replaces any list set before.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		// Sub elements
		if ("formList".equalsIgnoreCase(localName))
		{
			FormList subElement = new FormList();
			this.setFormList(subElement);
			handler.pushElement(subElement);			
			
			subElement.startElement(uri, localName, qName, attributes, handler);
		}	
		
		// Attributes only		
		for (int i = 0; i < attributes.getLength(); i++)
		{
			if ("GetFormsStatusBackResult".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				this.setStatus(ResultCode.fromName(attributes.getValue(i)));
			}
			else if ("formList".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				// Pop current element from handler.
				handler.popElement();					
			}
		}		
	}

	/**
	 * Element text overrides any status taken from an attribute. Other closing tags pop the
	 * handler only on an exact, case-sensitive dotted-path suffix match.
	 */
	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("GetFormsStatusBackResult".equalsIgnoreCase(localName))
		{
			this.setStatus(ResultCode.fromName(handler.getText()));		
		}
		else if ("formList".equalsIgnoreCase(localName))
		{
			// Pop current element from handler.
			handler.popElement();					
		}
		
		else if (handler.getCurrentPath().endsWith("." + localName))
		{
			handler.popElement();
		}
	}
}
