/*
 * Request for forms, optionally narrowed by a form template external id and an array of form put
 * ids, mapped to and from namespaced XML. serialize writes FormTemplateExternalId as text and
 * hands formPutIds to the array's own serialize inside a wrapper tag, skipping whichever is null.
 * While parsing, an opening formPutIds tag creates, attaches and pushes a fresh array, and its
 * closing tag pops the handler again. The external id comes from an attribute or from element
 * text.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Request for a list of forms, optionally limited by form template and form put ids.
 */

public class GetForms implements WebServiceElement {
	
	private String formTemplateExternalId;
	private FormPutIdArray formPutIds;
	private String tagName = "GetForms";

	public String getFormTemplateExternalId() {
		return formTemplateExternalId;
	}

	public void setFormTemplateExternalId(String formTemplateExternalId) {
		this.formTemplateExternalId = formTemplateExternalId;
	}

	public FormPutIdArray getFormPutIds() {
		return formPutIds;
	}

	public void setFormPutIds(FormPutIdArray formPutIds) {
		this.formPutIds = formPutIds;
	}

	@Override
	public void serialize(XmlSerializer xmlSerializer, boolean root) throws IOException
	{		
		if (root)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", this.tagName);
		}	
		
		if (this.getFormTemplateExternalId() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "FormTemplateExternalId");
			
			xmlSerializer.text(this.getFormTemplateExternalId());
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "FormTemplateExternalId");
		}	
		
		// The array writes its content with root false, so the formPutIds wrapper around it is
		// written here.
		if (this.getFormPutIds() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "formPutIds");
			
			this.getFormPutIds().serialize(xmlSerializer, false);
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "formPutIds");
		}	
		
		if (root)
		{
			xmlSerializer.endTag("http://www.formservice.example/schema", this.tagName);
		}
	}

	/**
	 * The new array also gets this start event so it can read attributes on its own tag. A second
	 * formPutIds tag replaces the first array.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		// Sub elements
		if ("formPutIds".equalsIgnoreCase(localName))
		{
			FormPutIdArray subElement = new FormPutIdArray();
			this.setFormPutIds(subElement);
			handler.pushElement(subElement);			
			
			subElement.startElement(uri, localName, qName, attributes, handler);
		}			
		
		// Attributes only		
		for (int i = 0; i < attributes.getLength(); i++)
		{
			if ("FormTemplateExternalId".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				this.setFormTemplateExternalId(attributes.getValue(i));
			}
			else if ("formPutIds".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				// Pop current element from handler.
				handler.popElement();					
			}
		}		
	}

	/**
	 * Tag names here compare ignoring case, but the fallback path test is case-sensitive. The
	 * handler is popped only when its current path ends with a dot plus localName exactly.
	 */
	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("FormTemplateExternalId".equalsIgnoreCase(localName))
		{
			this.setFormTemplateExternalId(handler.getText());		
		}
		else if ("formPutIds".equalsIgnoreCase(localName))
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
