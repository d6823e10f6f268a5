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

		setId(attribute.getId());
		setServerId(attribute.getServerId());
		setName(attribute.getName());
		setMeasurementType(attribute.getMeasurementType());
		setListName(attribute.getListName());
		setMaxLength(attribute.getMaxLength());
		setDecimals(attribute.getDecimals());
		setMinRange(attribute.getMinRange());
		setMaxRange(attribute.getMaxRange());
		setDefaultValue(attribute.getDefaultValue());
		setSource(attribute.getSource());
		setMapItem(attribute.getMapItem());
	}

}
