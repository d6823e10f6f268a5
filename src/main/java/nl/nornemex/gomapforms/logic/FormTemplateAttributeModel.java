package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.FormTemplateAttribute;

public class FormTemplateAttributeModel extends AttributeInfo {
	private FormTemplateAttribute attribute;
	
	/**
	 * Source fields land in differently named base properties, e.g. field values into label, min
	 * value into unit, mandatory into visible. FormField.bindTemplate reads them by these names,
	 * so changing one mapping changes its meaning there.
	 */
	public FormTemplateAttributeModel(FormTemplateAttribute attribute) {
		this.attribute = attribute;
		
		this.setRecordId(this.attribute.getAttributeNumber());
		this.setTitle(this.attribute.getServerId());
		this.setSubtitle(this.attribute.getName());
		this.setKind(this.attribute.getDataType());
		this.setRequired(this.attribute.isEnabled());
		this.setReadonly(this.attribute.isEditMode());
		this.setLabel(this.attribute.getFieldValues());
		this.setHint(this.attribute.getDefaultValue());
		this.setUnit(this.attribute.getMinValue());
		this.setCode(this.attribute.getMaxValue());
		this.setAlias(this.attribute.getToolTip());
		this.setVisible(this.attribute.isMandatory());
	}
	
	public FormTemplateAttribute getAttribute() {
		return attribute;
	}
	
	/**
	 * The field's key: the name of the wrapped attribute, which the form's views carry as tag.
	 */
	public String getKey() {
		return attribute.getServerId();
	}
	
	public int getMaxLength() {
		return attribute.getPartOfLabel();
	}
	
	public boolean isEditable() {
		return attribute.isNextFieldOnSameRow();
	}
	
	public String getRegex() {
		return attribute.getRegex();
	}
	
	public String getRegexError() {
		return attribute.getRegexErrorMsg();
	}
	
	public String getExcludedValues() {
		return attribute.getVisibilityFields();
	}
	
	public String getConditionalValues() {
		return attribute.getVisibility();
	}
	
	public String getRelatedValues() {
		return attribute.getMandatoryOn();
	}
}
