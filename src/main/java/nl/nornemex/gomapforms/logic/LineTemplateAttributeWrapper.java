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
            this.setRecordId(lta.getTemplateId());
            this.setTitle(lta.getName());
            this.setSubtitle(lta.getDescription());
            this.setKind(lta.getAttributeType());
            this.setRequired(lta.isVisible());
            this.setReadonly(lta.isEditable());
            this.setLabel(lta.getDefaultValue());
            this.setHint(lta.getUnit());
            this.setUnit(lta.getFormat());
            this.setCode(lta.getPattern());
            this.setAlias(lta.getHint());
            this.setVisible(lta.isEnabled());
        }
    }
}
