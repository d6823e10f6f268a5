package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.LineTemplateAttribute;

public class LineTemplateAttributeWrapper extends AttributeInfo {

    /**
     * Fields map across names: isEnabled sets required, isEditMode readonly, fieldValues label,
     * defaultValue hint, minValue unit, maxValue code, toolTip alias and isMandatory visible. A null argument
     * leaves all defaults.
     */
    public LineTemplateAttributeWrapper(LineTemplateAttribute lta) {
        if (lta != null) {
            this.setRecordId(lta.getAttributeId());
            this.setTitle(lta.getServerId());
            this.setSubtitle(lta.getName());
            this.setKind(lta.getAttributeType());
            this.setRequired(lta.isEnabled());
            this.setReadonly(lta.isEditMode());
            this.setLabel(lta.getFieldValues());
            this.setHint(lta.getDefaultValue());
            this.setUnit(lta.getMinValue());
            this.setCode(lta.getMaxValue());
            this.setAlias(lta.getToolTip());
            this.setVisible(lta.isMandatory());
        }
    }
}
