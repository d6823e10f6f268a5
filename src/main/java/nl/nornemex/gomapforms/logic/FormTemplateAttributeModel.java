package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.FormTemplateAttribute;

public class FormTemplateAttributeModel extends AttributeInfo {
	private FormTemplateAttribute attribute;
	
	/**
	 * Source fields land in differently named base properties, e.g. default value into label, max
	 * value into unit, multiline into visible. FormField.bindTemplate reads them by these names,
	 * so changing one mapping changes its meaning there.
	 */
	public FormTemplateAttributeModel(FormTemplateAttribute attribute) {
		this.attribute = attribute;
		
		this.setRecordId(this.attribute.getAttributeNumber());
		this.setTitle(this.attribute.getName());
		this.setSubtitle(this.attribute.getLabel());
		this.setKind(this.attribute.getDataType());
		this.setRequired(this.attribute.isRequired());
		this.setReadonly(this.attribute.isReadOnly());
		this.setLabel(this.attribute.getDefaultValue());
		this.setHint(this.attribute.getMinValue());
		this.setUnit(this.attribute.getMaxValue());
		this.setCode(this.attribute.getPattern());
		this.setAlias(this.attribute.getHint());
		this.setVisible(this.attribute.isMultiline());
	}
	
	public FormTemplateAttribute getAttribute() {
		return attribute;
	}
	
	/**
	 * The field's key: the name of the wrapped attribute, which the form's views carry as tag.
	 */
	public String getKey() {
		return attribute.getName();
	}
	
	public int getMaxLength() {
		return attribute.getMaxLength();
	}
	
	public boolean isEditable() {
		return attribute.isSearchable();
	}
	
	public String getRegex() {
		return attribute.getTooltip();
	}
	
	public String getRegexError() {
		return attribute.getPlaceholder();
	}
	
	public String getExcludedValues() {
		return attribute.getFormat();
	}
	
	public String getConditionalValues() {
		return attribute.getPrefix();
	}
	
	public String getRelatedValues() {
		return attribute.getGroupName();
	}
}
