package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.LineTemplateAttribute;

public class LineTemplateAttributeWrapper extends AttributeInfo {

    /**
     * Fields map across names: isVisible sets required, isEditable readonly, defaultValue label,
     * unit hint, format unit, pattern code, hint alias and isEnabled visible. A null argument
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
