/*
 * Copies one symbol template attribute into the inherited AttributeInfo setters; a null attribute
 * leaves everything as the superclass constructor set it.
 */
package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.SymbolTemplateAttribute;

public class SymbolAttributeLogic extends AttributeInfo {

	public SymbolAttributeLogic(SymbolTemplateAttribute attribute) {

		if (attribute == null)
			return;

		setRecordId(attribute.getAttributeId());
		setTitle(attribute.getServerId());
		setSubtitle(attribute.getName());
		setKind(attribute.getAttributeType());
		setRequired(attribute.isEnabled());
		setReadonly(attribute.isEditMode());
		setLabel(attribute.getFieldValues());
		setHint(attribute.getDefaultValue());
		setUnit(attribute.getMinValue());
		setCode(attribute.getMaxValue());
		setAlias(attribute.getToolTip());
		setVisible(attribute.isMandatory());
	}

}
