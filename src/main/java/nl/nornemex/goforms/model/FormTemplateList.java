/*
 * Maps one form template list to and from namespaced XML for the web service. serialize writes up
 * to three child containers (drawing templates, lists, form templates) in a fixed order, each
 * inside its own wrapper tag, and lets each child write its own content. During parsing,
 * startElement creates a fresh child when its container tag opens, attaches it and pushes it on
 * the handler. endElement pops the handler when that container tag or this element's own tag
 * closes.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds the drawing templates, lists and form templates of a form template list.
 */

public class FormTemplateList implements WebServiceElement {
	
	private DrawingTemplateList drawingTemplates;
	private ListArray lists;
	private FormTemplateArray formTemplates;
	/**
	 * Root element name; serialize uses it only when called with root true.
	 */
	private String tagName = "FormTemplateList";

	public DrawingTemplateList getDrawingTemplates() {
		return drawingTemplates;
	}

	public void setDrawingTemplates(DrawingTemplateList drawingTemplates) {
		this.drawingTemplates = drawingTemplates;
	}

	public ListArray getLists() {
		return lists;
	}

	public void setLists(ListArray lists) {
		this.lists = lists;
	}

	public FormTemplateArray getFormTemplates() {
		return formTemplates;
	}

	public void setFormTemplates(FormTemplateArray formTemplates) {
		this.formTemplates = formTemplates;
	}

	/**
	 * With root false the caller supplies the enclosing tag, as this method itself does for its
	 * three children, so only child content is written.
	 */
	@Override
	public void serialize(XmlSerializer xmlSerializer, boolean root) throws IOException
	{		
		if (root)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", this.tagName);
		}	
		
		// A null child is omitted entirely, so an unset member produces no empty wrapper tag.
		if (this.getDrawingTemplates() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "drawingTemplates");
			
			this.getDrawingTemplates().serialize(xmlSerializer, false);
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "drawingTemplates");
		}	
		
		if (this.getLists() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "lists");
			
			this.getLists().serialize(xmlSerializer, false);
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "lists");
		}	
		
		if (this.getFormTemplates() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "formTemplates");
			
			this.getFormTemplates().serialize(xmlSerializer, false);
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "formTemplates");
		}	
		
		if (root)
		{
			xmlSerializer.endTag("http://www.formservice.example/schema", this.tagName);
		}
	}

	/**
	 * Tag names match ignoring case. A new child replaces any earlier one of the same kind, so if
	 * drawingTemplates opens twice only the last list is kept.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		// Sub elements
		if ("drawingTemplates".equalsIgnoreCase(localName))
		{
			DrawingTemplateList subElement = new DrawingTemplateList();
			this.setDrawingTemplates(subElement);
			handler.pushElement(subElement);			
			
			// The child receives the same start event so it can read attributes carried on its own
			// opening tag.
			subElement.startElement(uri, localName, qName, attributes, handler);
		}
		else if ("lists".equalsIgnoreCase(localName))
		{
			ListArray subElement = new ListArray();
			this.setLists(subElement);
			handler.pushElement(subElement);			
			
			subElement.startElement(uri, localName, qName, attributes, handler);
		}
		else if ("formTemplates".equalsIgnoreCase(localName))
		{
			FormTemplateArray subElement = new FormTemplateArray();
			this.setFormTemplates(subElement);
			handler.pushElement(subElement);			
			
			subElement.startElement(uri, localName, qName, attributes, handler);
		}			
		
		// Attributes only		
		for (int i = 0; i < attributes.getLength(); i++)
		{
			if ("drawingTemplates".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				// Pop current element from handler.
				handler.popElement();					
			}
			else if ("lists".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				// Pop current element from handler.
				handler.popElement();					
			}
			else if ("formTemplates".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				// Pop current element from handler.
				handler.popElement();					
			}
		}		
	}

	/**
	 * Closing a child container tag pops the element that was pushed when that tag opened.
	 */
	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("drawingTemplates".equalsIgnoreCase(localName))
		{
			// Pop current element from handler.
			handler.popElement();					
		}
		else if ("lists".equalsIgnoreCase(localName))
		{
			// Pop current element from handler.
			handler.popElement();					
		}
		else if ("formTemplates".equalsIgnoreCase(localName))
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
