/*
 * Line drawing template (external id, stroke colour, stroke width, dash pattern, default flag and
 * an attribute array) mapped to and from namespaced XML under the root tag LineTemplate. serialize
 * writes each non-null field as a child element in a fixed order, converting numbers and flags
 * with Float.toString and Boolean.toString. The attribute array writes its own content inside a
 * LineTemplateAttributes wrapper. Parsing takes scalars from start-tag attributes or from element
 * text when each element closes, and creates and pushes a fresh attribute array while its wrapper
 * is open.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * A lineTemplate is a combination of certain attributes like stroke color, strokewidth and also the list of attributes that can be used.
 */

public class LineTemplate2 implements WebServiceElement {
	
	private String externalId;
	private String stroke;
	/**
	 * Boxed so that null can mean absent; a null width is left out of the XML.
	 */
	private Float strokeWidth;
	private String strokeDashArray;
	private Boolean defaultValue; // serialized as "Default"
	private LineTemplateAttributeArray lineTemplateAttributes;
	/**
	 * Root element name used by serialize; it differs from the class name.
	 */
	private String tagName = "LineTemplate";

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getStroke() {
		return stroke;
	}

	public void setStroke(String stroke) {
		this.stroke = stroke;
	}

	public Float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(Float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public String getStrokeDashArray() {
		return strokeDashArray;
	}

	public void setStrokeDashArray(String strokeDashArray) {
		this.strokeDashArray = strokeDashArray;
	}

	public Boolean getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public LineTemplateAttributeArray getLineTemplateAttributes() {
		return lineTemplateAttributes;
	}

	public void setLineTemplateAttributes(
			LineTemplateAttributeArray lineTemplateAttributes) {
		this.lineTemplateAttributes = lineTemplateAttributes;
	}

	@Override
	public void serialize(XmlSerializer xmlSerializer, boolean root) throws IOException
	{		
		if (root)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", this.tagName);
		}	
		
		// Written as ExternalID with a capital D. Parsing matches it ignoring case, so ExternalId
		// is accepted too.
		if (this.getExternalId() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "ExternalID");
			
			xmlSerializer.text(this.getExternalId());
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "ExternalID");
		}	
		
		if (this.getStroke() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "Stroke");
			
			xmlSerializer.text(this.getStroke());
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "Stroke");
		}	
		
		if (this.getStrokeWidth() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "StrokeWidth");
			
			// Float.toString gives, for example, "1.5" for 1.5f and "2.0" for 2f.
			xmlSerializer.text(Float.toString(this.getStrokeWidth()));
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "StrokeWidth");
		}	
		
		if (this.getStrokeDashArray() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "StrokeDashArray");
			
			xmlSerializer.text(this.getStrokeDashArray());
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "StrokeDashArray");
		}	
		
		if (this.getDefaultValue() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "Default");
			
			xmlSerializer.text(Boolean.toString(this.getDefaultValue()));
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "Default");
		}	
		
		// A null attribute array writes no wrapper tag. Otherwise the array writes its content
		// with root false inside LineTemplateAttributes.
		if (this.getLineTemplateAttributes() != null)
		{
			xmlSerializer.startTag("http://www.formservice.example/schema", "LineTemplateAttributes");
			
			this.getLineTemplateAttributes().serialize(xmlSerializer, false);
			
			xmlSerializer.endTag("http://www.formservice.example/schema", "LineTemplateAttributes");
		}	
		
		if (root)
		{
			xmlSerializer.endTag("http://www.formservice.example/schema", this.tagName);
		}
	}

	/**
	 * A new LineTemplateAttributeArray replaces any earlier one and gets this same start event, so
	 * it can read attributes on its own tag.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		// Sub elements
		if ("LineTemplateAttributes".equalsIgnoreCase(localName))
		{
			LineTemplateAttributeArray subElement = new LineTemplateAttributeArray();
			this.setLineTemplateAttributes(subElement);
			handler.pushElement(subElement);			
			
			subElement.startElement(uri, localName, qName, attributes, handler);
		}			
		
		// Attributes only		
		for (int i = 0; i < attributes.getLength(); i++)
		{
			if ("ExternalID".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				this.setExternalId(attributes.getValue(i));
			}
			
			else if ("Stroke".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				this.setStroke(attributes.getValue(i));
			}
			
			else if ("StrokeWidth".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				// Float.parseFloat throws NumberFormatException on text such as "thin", and that
				// exception leaves this method.
				this.setStrokeWidth(Float.parseFloat(attributes.getValue(i)));
			}
			
			else if ("StrokeDashArray".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				this.setStrokeDashArray(attributes.getValue(i));
			}
			
			else if ("Default".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				// Boolean.parseBoolean yields true only for "true" in any case, so "1" or "yes"
				// become false.
				this.setDefaultValue(Boolean.parseBoolean(attributes.getValue(i)));
			}
			
			else if ("LineTemplateAttributes".equalsIgnoreCase(attributes.getLocalName(i)))
			{
				// Pop current element from handler.
				handler.popElement();					
			}
		}		
	}

	/**
	 * Element text read here overrides a value taken from a start-tag attribute. Closing
	 * LineTemplateAttributes pops the array that was pushed when it opened. Any other unmatched
	 * tag pops only when the handler's dotted current path ends with it exactly.
	 */
	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("ExternalID".equalsIgnoreCase(localName))
		{
			this.setExternalId(handler.getText());		
		}
		
		else if ("Stroke".equalsIgnoreCase(localName))
		{
			this.setStroke(handler.getText());		
		}
		
		else if ("StrokeWidth".equalsIgnoreCase(localName))
		{
			// Text such as "" or "wide" makes parseFloat throw NumberFormatException.
			this.setStrokeWidth(Float.parseFloat(handler.getText()));		
		}
		
		else if ("StrokeDashArray".equalsIgnoreCase(localName))
		{
			this.setStrokeDashArray(handler.getText());		
		}
		
		else if ("Default".equalsIgnoreCase(localName))
		{
			this.setDefaultValue(Boolean.parseBoolean(handler.getText()));		
		}
		
		else if ("LineTemplateAttributes".equalsIgnoreCase(localName))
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
