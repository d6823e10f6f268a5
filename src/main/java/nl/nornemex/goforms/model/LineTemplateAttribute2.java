package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

/**
 * Contains the properties of the line template attribute definition.
 */
public class LineTemplateAttribute2 implements WebServiceElement {

	// LineTemplateAttribute2 fields
	
	private String externalId;

	private String name;

	/**
	 * Written as the constant's name() and read back through AttributeType.fromName, so renaming a
	 * constant changes both what is sent and what can be read.
	 */
	private AttributeType type;

	/**
	 * The Boolean fields stay null until they are set or parsed. A null field is left out on
	 * serialize, while a parsed value is never null.
	 */
	private Boolean enabled;

	private Boolean editMode;

	private String fieldValues;

	private String defaultValue;

	private String minValue;

	private String maxValue;

	private String toolTip;

	private Boolean mandatory;

	/**
	 * Wrapper element name, written only when serialize is called with withTag true. It must
	 * differ from every field element name below, because endElement tests those names before it
	 * pops this element.
	 */
	private String tagName = "LineTemplateAttribute";
	
	/**
	 * Gets the external id of this line template attribute.
	 * 
	 * @return externalId
	 */
	public String getExternalId() {
		return externalId;
	}

	/**
	 * Sets the external id of this line template attribute.
	 * 
	 * @param externalId
	 *            The external id of this line template attribute.
	 */
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * Gets the name of this line template attribute.
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of this line template attribute.
	 * 
	 * @param name
	 *            The name of this line template attribute.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the type of this line template attribute.
	 * 
	 * @return type
	 */
	public AttributeType getType() {
		return type;
	}

	/**
	 * Sets the type of this line template attribute.
	 * 
	 * @param type
	 *            The type of this line template attribute.
	 */
	public void setType(AttributeType type) {
		this.type = type;
	}

	/**
	 * Gets whether this line template attribute is enabled.
	 * 
	 * @return enabled
	 */
	public Boolean getEnabled() {
		return enabled;
	}

	/**
	 * Sets whether this line template attribute is enabled.
	 * 
	 * @param enabled
	 *            Whether this line template attribute is enabled.
	 */
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Gets the edit mode of this line template attribute.
	 * 
	 * @return editMode
	 */
	public Boolean getEditMode() {
		return editMode;
	}

	/**
	 * Sets the edit mode of this line template attribute.
	 * 
	 * @param editMode
	 *            The edit mode of this line template attribute.
	 */
	public void setEditMode(Boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Gets the field values of this line template attribute.
	 * 
	 * @return fieldValues
	 */
	public String getFieldValues() {
		return fieldValues;
	}

	/**
	 * Sets the field values of this line template attribute.
	 * 
	 * @param fieldValues
	 *            The field values of this line template attribute.
	 */
	public void setFieldValues(String fieldValues) {
		this.fieldValues = fieldValues;
	}

	/**
	 * Gets the default value of this line template attribute.
	 * 
	 * @return defaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Sets the default value of this line template attribute.
	 * 
	 * @param defaultValue
	 *            The default value of this line template attribute.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Gets the minimum value of this line template attribute.
	 * 
	 * @return minValue
	 */
	public String getMinValue() {
		return minValue;
	}

	/**
	 * Sets the minimum value of this line template attribute.
	 * 
	 * @param minValue
	 *            The minimum value of this line template attribute.
	 */
	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	/**
	 * Gets the maximum value of this line template attribute.
	 * 
	 * @return maxValue
	 */
	public String getMaxValue() {
		return maxValue;
	}

	/**
	 * Sets the maximum value of this line template attribute.
	 * 
	 * @param maxValue
	 *            The maximum value of this line template attribute.
	 */
	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * Gets the tooltip of this line template attribute.
	 * 
	 * @return toolTip
	 */
	public String getToolTip() {
		return toolTip;
	}

	/**
	 * Sets the tooltip of this line template attribute.
	 * 
	 * @param toolTip
	 *            The tooltip of this line template attribute.
	 */
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	/**
	 * Gets whether this line template attribute is mandatory.
	 * 
	 * @return mandatory
	 */
	public Boolean getMandatory() {
		return mandatory;
	}

	/**
	 * Sets whether this line template attribute is mandatory.
	 * 
	 * @param mandatory
	 *            Whether this line template attribute is mandatory.
	 */
	public void setMandatory(Boolean mandatory) {
		this.mandatory = mandatory;
	}
	
	/**
	 * Writes each non-null field as a child element in the fixed order below. Null fields produce
	 * no element at all, not an empty one. With withTag false only the children are written, so a
	 * parent can supply its own wrapper, as LoginResponse does for its token.
	 */
	@Override
	public void serialize(XmlSerializer serializer, boolean withTag) throws IOException {
		if (withTag) {
			serializer.startTag("http://schemas.vendor.example/webservice", tagName);
		}
		if (getExternalId() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "ExternalId");
			serializer.text(getExternalId());
			serializer.endTag("http://schemas.vendor.example/webservice", "ExternalId");
		}
		if (getName() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "Name");
			serializer.text(getName());
			serializer.endTag("http://schemas.vendor.example/webservice", "Name");
		}
		if (getType() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "Type");
			serializer.text(getType().name());
			serializer.endTag("http://schemas.vendor.example/webservice", "Type");
		}
		if (getEnabled() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "Enabled");
			// Boolean.toString gives "true" or "false", which parseBoolean reads back unchanged.
			serializer.text(Boolean.toString(getEnabled()));
			serializer.endTag("http://schemas.vendor.example/webservice", "Enabled");
		}
		if (getEditMode() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "EditMode");
			serializer.text(Boolean.toString(getEditMode()));
			serializer.endTag("http://schemas.vendor.example/webservice", "EditMode");
		}
		if (getFieldValues() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "FieldValues");
			serializer.text(getFieldValues());
			serializer.endTag("http://schemas.vendor.example/webservice", "FieldValues");
		}
		if (getDefaultValue() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "DefaultValue");
			serializer.text(getDefaultValue());
			serializer.endTag("http://schemas.vendor.example/webservice", "DefaultValue");
		}
		if (getMinValue() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "MinValue");
			serializer.text(getMinValue());
			serializer.endTag("http://schemas.vendor.example/webservice", "MinValue");
		}
		if (getMaxValue() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "MaxValue");
			serializer.text(getMaxValue());
			serializer.endTag("http://schemas.vendor.example/webservice", "MaxValue");
		}
		if (getToolTip() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "ToolTip");
			serializer.text(getToolTip());
			serializer.endTag("http://schemas.vendor.example/webservice", "ToolTip");
		}
		if (getMandatory() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "Mandatory");
			serializer.text(Boolean.toString(getMandatory()));
			serializer.endTag("http://schemas.vendor.example/webservice", "Mandatory");
		}
		if (withTag) {
			serializer.endTag("http://schemas.vendor.example/webservice", tagName);
		}
	}

	/**
	 * Fields may also arrive as attributes on the opening tag, matched by local name ignoring
	 * case. If the same name appears twice the later one wins. A child element with that name,
	 * read in endElement, overwrites the attribute value. Unknown attributes are ignored.
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes, WebServiceHandler handler) {
		for (int i = 0; i < attributes.getLength(); i++) {
			if ("ExternalId".equalsIgnoreCase(attributes.getLocalName(i))) {
				setExternalId(attributes.getValue(i));
			} else if ("Name".equalsIgnoreCase(attributes.getLocalName(i))) {
				setName(attributes.getValue(i));
			} else if ("Type".equalsIgnoreCase(attributes.getLocalName(i))) {
				setType(AttributeType.fromName(attributes.getValue(i)));
			} else if ("Enabled".equalsIgnoreCase(attributes.getLocalName(i))) {
				// parseBoolean yields true only for "true" in any case. "1", "yes", an empty
				// string or a missing value all become false, never null.
				setEnabled(Boolean.valueOf(Boolean.parseBoolean(attributes.getValue(i))));
			} else if ("EditMode".equalsIgnoreCase(attributes.getLocalName(i))) {
				setEditMode(Boolean.valueOf(Boolean.parseBoolean(attributes.getValue(i))));
			} else if ("FieldValues".equalsIgnoreCase(attributes.getLocalName(i))) {
				setFieldValues(attributes.getValue(i));
			} else if ("DefaultValue".equalsIgnoreCase(attributes.getLocalName(i))) {
				setDefaultValue(attributes.getValue(i));
			} else if ("MinValue".equalsIgnoreCase(attributes.getLocalName(i))) {
				setMinValue(attributes.getValue(i));
			} else if ("MaxValue".equalsIgnoreCase(attributes.getLocalName(i))) {
				setMaxValue(attributes.getValue(i));
			} else if ("ToolTip".equalsIgnoreCase(attributes.getLocalName(i))) {
				setToolTip(attributes.getValue(i));
			} else if ("Mandatory".equalsIgnoreCase(attributes.getLocalName(i))) {
				setMandatory(Boolean.valueOf(Boolean.parseBoolean(attributes.getValue(i))));
			}
		}
	}

	/**
	 * Child element text is taken from the handler when each child closes, with names matched
	 * ignoring case. The Boolean rule from startElement applies here too. Any other end tag pops
	 * this element only when its name is the last step of the handler's current path. An
	 * unrecognised nested child that is not at the end of that path is ignored.
	 */
	@Override
	public void endElement(String uri, String localName, String name, WebServiceHandler handler) {
		if ("ExternalId".equalsIgnoreCase(localName)) {
			setExternalId(handler.getText());
		} else if ("Name".equalsIgnoreCase(localName)) {
			setName(handler.getText());
		} else if ("Type".equalsIgnoreCase(localName)) {
			setType(AttributeType.fromName(handler.getText()));
		} else if ("Enabled".equalsIgnoreCase(localName)) {
			setEnabled(Boolean.valueOf(Boolean.parseBoolean(handler.getText())));
		} else if ("EditMode".equalsIgnoreCase(localName)) {
			setEditMode(Boolean.valueOf(Boolean.parseBoolean(handler.getText())));
		} else if ("FieldValues".equalsIgnoreCase(localName)) {
			setFieldValues(handler.getText());
		} else if ("DefaultValue".equalsIgnoreCase(localName)) {
			setDefaultValue(handler.getText());
		} else if ("MinValue".equalsIgnoreCase(localName)) {
			setMinValue(handler.getText());
		} else if ("MaxValue".equalsIgnoreCase(localName)) {
			setMaxValue(handler.getText());
		} else if ("ToolTip".equalsIgnoreCase(localName)) {
			setToolTip(handler.getText());
		} else if ("Mandatory".equalsIgnoreCase(localName)) {
			setMandatory(Boolean.valueOf(Boolean.parseBoolean(handler.getText())));
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			// The current element itself ends here, so leave it.
			handler.popElement();
		}
	}
}
