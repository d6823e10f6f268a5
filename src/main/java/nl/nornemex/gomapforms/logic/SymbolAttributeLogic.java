package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.SymbolTemplateAttribute;

/**
 * Copies every template setting into the shared AttributeInfo fields; a null attribute leaves them
 * all at their defaults.
 */
public class SymbolAttributeLogic extends AttributeInfo {

	public SymbolAttributeLogic(SymbolTemplateAttribute attribute) {

		if (attribute == null)
			return;

		setRecordId(attribute.getTemplateId());
		setTitle(attribute.getName());
		setSubtitle(attribute.getDescription());
		setKind(attribute.getAttributeType());
		setRequired(attribute.isVisible());
		setReadonly(attribute.isEditable());
		setLabel(attribute.getDefaultValue());
		setHint(attribute.getUnit());
		setUnit(attribute.getFormat());
		setCode(attribute.getPattern());
		setAlias(attribute.getHint());
		setVisible(attribute.isEnabled());
	}

}
