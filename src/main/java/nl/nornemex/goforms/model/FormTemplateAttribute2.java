/*
 * Converts a FormTemplateAttribute element of the forms namespace to and from XML, holding
 * twenty-three optional fields: fifteen strings, five Booleans, two Integers and one
 * AttributeType. It has no nested elements, so it never pushes onto the handler; startElement
 * reads values carried as attributes and endElement reads values carried as child element text,
 * with names matched case-insensitively. serialize writes each non-null field as a child element
 * in the order the fields are declared, using the text forms the parsers read back. A field that
 * is absent from the input stays null and is not written out.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.WebServiceInteger;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FormTemplateAttribute2 implements WebServiceElement {

    private String elementName = "FormTemplateAttribute";

    /** ExternalId : String **/
    private String externalId;

    /** Name : String **/
    private String name;

    /** Type : AttributeType **/
    private AttributeType type;

    /** DrawingTemplateExternalId : String **/
    private String drawingTemplateExternalId;

    /** Enabled : Boolean **/
    private Boolean enabled;

    /** EditMode : Boolean **/
    private Boolean editMode;

    /** Values : String **/
    private String values;

    /** DefaultValue : String **/
    private String defaultValue;

    /** MinValue : String **/
    private String minValue;

    /** MaxValue : String **/
    private String maxValue;

    /** Tooltip : String **/
    private String tooltip;

    /** PartOfLabel : Integer **/
    private Integer partOfLabel;

    /** Mandatory : Boolean **/
    private Boolean mandatory;

    /** Filter : Boolean **/
    private Boolean filter;

    /** GroupCount : Integer **/
    private Integer groupCount;

    /** GroupExpandOn : String **/
    private String groupExpandOn;

    /** MandatoryOn : String **/
    private String mandatoryOn;

    /** Regex : String **/
    private String regex;

    /** RegexErrorMsg : String **/
    private String regexErrorMsg;

    /** VisibilityFields : String **/
    private String visibilityFields;

    /** Visibility : String **/
    private String visibility;

    /** SubformValues : String **/
    private String subformValues;

    /** NextFieldOnSameRow : Boolean **/
    private Boolean nextFieldOnSameRow;

    /**
     * @return ExternalId : String
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     * @param v
     *            : String
     */
    public void setExternalId(String v) {
        // Whatever is passed is stored, including null, which makes serialize skip ExternalId.
        this.externalId = v;
    }

    /**
     * @return Name : String
     */
    public String getName() {
        return name;
    }

    /**
     * @param v
     *            : String
     */
    public void setName(String v) {
        this.name = v;
    }

    /**
     * @return Type : AttributeType
     */
    public AttributeType getType() {
        // Null when no Type text was read; otherwise whatever AttributeType.fromName returned for
        // that text.
        return type;
    }

    /**
     * @param v
     *            : AttributeType
     */
    public void setType(AttributeType v) {
        // serialize writes name() of this value, so for a round trip it must be a value that
        // fromName maps back to itself.
        this.type = v;
    }

    /**
     * @return DrawingTemplateExternalId : String
     */
    public String getDrawingTemplateExternalId() {
        return drawingTemplateExternalId;
    }

    /**
     * @param v
     *            : String
     */
    public void setDrawingTemplateExternalId(String v) {
        // Kept as a plain string; nothing here looks it up or checks that it names an existing
        // template.
        this.drawingTemplateExternalId = v;
    }

    /**
     * @return Enabled : Boolean
     */
    public Boolean getEnabled() {
        // Returns a Boolean rather than a primitive, so null tells an absent Enabled flag apart
        // from an explicit false.
        return enabled;
    }

    /**
     * @param v
     *            : Boolean
     */
    public void setEnabled(Boolean v) {
        this.enabled = v;
    }

    /**
     * @return EditMode : Boolean
     */
    public Boolean getEditMode() {
        return editMode;
    }

    /**
     * @param v
     *            : Boolean
     */
    public void setEditMode(Boolean v) {
        this.editMode = v;
    }

    /**
     * @return Values : String
     */
    public String getValues() {
        return values;
    }

    /**
     * @param v
     *            : String
     */
    public void setValues(String v) {
        // The Values text is kept as one string; this class does not split any list inside it.
        this.values = v;
    }

    /**
     * @return DefaultValue : String
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @param v
     *            : String
     */
    public void setDefaultValue(String v) {
        // DefaultValue is a string whatever the Type, so a number or date default is stored and
        // written as text.
        this.defaultValue = v;
    }

    /**
     * @return MinValue : String
     */
    public String getMinValue() {
        // MinValue and MaxValue are kept as raw strings; this class does no parsing or range check
        // on them.
        return minValue;
    }

    /**
     * @param v
     *            : String
     */
    public void setMinValue(String v) {
        this.minValue = v;
    }

    /**
     * @return MaxValue : String
     */
    public String getMaxValue() {
        return maxValue;
    }

    /**
     * @param v
     *            : String
     */
    public void setMaxValue(String v) {
        this.maxValue = v;
    }

    /**
     * @return Tooltip : String
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * @param v
     *            : String
     */
    public void setTooltip(String v) {
        this.tooltip = v;
    }

    /**
     * @return PartOfLabel : Integer
     */
    public Integer getPartOfLabel() {
        // Integer fields stay null unless a PartOfLabel attribute or element was read or the
        // setter was called.
        return partOfLabel;
    }

    /**
     * @param v
     *            : Integer
     */
    public void setPartOfLabel(Integer v) {
        this.partOfLabel = v;
    }

    /**
     * @return Mandatory : Boolean
     */
    public Boolean getMandatory() {
        // Mandatory is a plain flag; the condition string in MandatoryOn is stored separately and
        // is not combined with it here.
        return mandatory;
    }

    /**
     * @param v
     *            : Boolean
     */
    public void setMandatory(Boolean v) {
        this.mandatory = v;
    }

    /**
     * @return Filter : Boolean
     */
    public Boolean getFilter() {
        return filter;
    }

    /**
     * @param v
     *            : Boolean
     */
    public void setFilter(Boolean v) {
        this.filter = v;
    }

    /**
     * @return GroupCount : Integer
     */
    public Integer getGroupCount() {
        return groupCount;
    }

    /**
     * @param v
     *            : Integer
     */
    public void setGroupCount(Integer v) {
        // No range check is made, so zero or negative counts are stored and written back
        // unchanged, e.g. -1 serializes as "-1".
        this.groupCount = v;
    }

    /**
     * @return GroupExpandOn : String
     */
    public String getGroupExpandOn() {
        return groupExpandOn;
    }

    /**
     * @param v
     *            : String
     */
    public void setGroupExpandOn(String v) {
        // GroupExpandOn, like MandatoryOn and VisibilityFields, is opaque text to this class and
        // is neither parsed nor checked.
        this.groupExpandOn = v;
    }

    /**
     * @return MandatoryOn : String
     */
    public String getMandatoryOn() {
        return mandatoryOn;
    }

    /**
     * @param v
     *            : String
     */
    public void setMandatoryOn(String v) {
        this.mandatoryOn = v;
    }

    /**
     * @return Regex : String
     */
    public String getRegex() {
        // Stored as text only; this class never compiles it or tests any value against it.
        return regex;
    }

    /**
     * @param v
     *            : String
     */
    public void setRegex(String v) {
        this.regex = v;
    }

    /**
     * @return RegexErrorMsg : String
     */
    public String getRegexErrorMsg() {
        // Kept apart from Regex; either may be set without the other, and each is written only
        // when non-null.
        return regexErrorMsg;
    }

    /**
     * @param v
     *            : String
     */
    public void setRegexErrorMsg(String v) {
        this.regexErrorMsg = v;
    }

    /**
     * @return VisibilityFields : String
     */
    public String getVisibilityFields() {
        return visibilityFields;
    }

    /**
     * @param v
     *            : String
     */
    public void setVisibilityFields(String v) {
        this.visibilityFields = v;
    }

    /**
     * @return Visibility : String
     */
    public String getVisibility() {
        return visibility;
    }

    /**
     * @param v
     *            : String
     */
    public void setVisibility(String v) {
        this.visibility = v;
    }

    /**
     * @return SubformValues : String
     */
    public String getSubformValues() {
        // SubformValues is stored verbatim as one string.
        return subformValues;
    }

    /**
     * @param v
     *            : String
     */
    public void setSubformValues(String v) {
        this.subformValues = v;
    }

    /**
     * @return NextFieldOnSameRow : Boolean
     */
    public Boolean getNextFieldOnSameRow() {
        return nextFieldOnSameRow;
    }

    /**
     * @param v
     *            : Boolean
     */
    public void setNextFieldOnSameRow(Boolean v) {
        this.nextFieldOnSameRow = v;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean root) throws IOException {
        // Root true adds the FormTemplateAttribute wrapper; with root false the caller's enclosing
        // tag holds the children, and an object with all fields null writes nothing.
        if (root) {
            serializer.startTag("http://www.vendor.example/forms", "FormTemplateAttribute");
        }
        // Each block below writes one child only when its field is non-null, so absent values
        // produce no empty tags.
        if (getExternalId() != null) {
            serializer.startTag("http://www.vendor.example/forms", "ExternalId");
            serializer.text((getExternalId().toString()));
            serializer.endTag("http://www.vendor.example/forms", "ExternalId");
        }
        if (getName() != null) {
            serializer.startTag("http://www.vendor.example/forms", "Name");
            serializer.text((getName().toString()));
            serializer.endTag("http://www.vendor.example/forms", "Name");
        }
        if (getType() != null) {
            serializer.startTag("http://www.vendor.example/forms", "Type");
            // Reading goes through AttributeType.fromName, so the name written here has to be one
            // that fromName maps back to the same type.
            serializer.text((getType().name()));
            serializer.endTag("http://www.vendor.example/forms", "Type");
        }
        if (getDrawingTemplateExternalId() != null) {
            serializer.startTag("http://www.vendor.example/forms", "DrawingTemplateExternalId");
            serializer.text((getDrawingTemplateExternalId().toString()));
            serializer.endTag("http://www.vendor.example/forms", "DrawingTemplateExternalId");
        }
        if (getEnabled() != null) {
            serializer.startTag("http://www.vendor.example/forms", "Enabled");
            // Booleans are written as "true" or "false", which Boolean.parseBoolean reads back
            // exactly, e.g. false round-trips as false.
            serializer.text((Boolean.toString(getEnabled().booleanValue())));
            serializer.endTag("http://www.vendor.example/forms", "Enabled");
        }
        if (getEditMode() != null) {
            serializer.startTag("http://www.vendor.example/forms", "EditMode");
            serializer.text((Boolean.toString(getEditMode().booleanValue())));
            serializer.endTag("http://www.vendor.example/forms", "EditMode");
        }
        // A non-null but empty string still produces the element, only with no text inside it.
        if (getValues() != null) {
            serializer.startTag("http://www.vendor.example/forms", "Values");
            serializer.text((getValues().toString()));
            serializer.endTag("http://www.vendor.example/forms", "Values");
        }
        if (getDefaultValue() != null) {
            serializer.startTag("http://www.vendor.example/forms", "DefaultValue");
            serializer.text((getDefaultValue().toString()));
            serializer.endTag("http://www.vendor.example/forms", "DefaultValue");
        }
        if (getMinValue() != null) {
            serializer.startTag("http://www.vendor.example/forms", "MinValue");
            serializer.text((getMinValue().toString()));
            serializer.endTag("http://www.vendor.example/forms", "MinValue");
        }
        if (getMaxValue() != null) {
            serializer.startTag("http://www.vendor.example/forms", "MaxValue");
            serializer.text((getMaxValue().toString()));
            serializer.endTag("http://www.vendor.example/forms", "MaxValue");
        }
        if (getTooltip() != null) {
            serializer.startTag("http://www.vendor.example/forms", "Tooltip");
            serializer.text((getTooltip().toString()));
            serializer.endTag("http://www.vendor.example/forms", "Tooltip");
        }
        if (getPartOfLabel() != null) {
            serializer.startTag("http://www.vendor.example/forms", "PartOfLabel");
            // Integers become plain decimal text, e.g. 3 is written as "3", and are read back
            // through WebServiceInteger.parseInteger.
            serializer.text((Integer.toString(getPartOfLabel().intValue())));
            serializer.endTag("http://www.vendor.example/forms", "PartOfLabel");
        }
        if (getMandatory() != null) {
            serializer.startTag("http://www.vendor.example/forms", "Mandatory");
            serializer.text((Boolean.toString(getMandatory().booleanValue())));
            serializer.endTag("http://www.vendor.example/forms", "Mandatory");
        }
        if (getFilter() != null) {
            serializer.startTag("http://www.vendor.example/forms", "Filter");
            serializer.text((Boolean.toString(getFilter().booleanValue())));
            serializer.endTag("http://www.vendor.example/forms", "Filter");
        }
        // GroupCount follows the same Integer path as PartOfLabel: decimal text out,
        // WebServiceInteger.parseInteger in.
        if (getGroupCount() != null) {
            serializer.startTag("http://www.vendor.example/forms", "GroupCount");
            serializer.text((Integer.toString(getGroupCount().intValue())));
            serializer.endTag("http://www.vendor.example/forms", "GroupCount");
        }
        if (getGroupExpandOn() != null) {
            serializer.startTag("http://www.vendor.example/forms", "GroupExpandOn");
            serializer.text((getGroupExpandOn().toString()));
            serializer.endTag("http://www.vendor.example/forms", "GroupExpandOn");
        }
        // Condition strings such as MandatoryOn and GroupExpandOn are written verbatim, escaped
        // only as ordinary XML text.
        if (getMandatoryOn() != null) {
            serializer.startTag("http://www.vendor.example/forms", "MandatoryOn");
            serializer.text((getMandatoryOn().toString()));
            serializer.endTag("http://www.vendor.example/forms", "MandatoryOn");
        }
        if (getRegex() != null) {
            serializer.startTag("http://www.vendor.example/forms", "Regex");
            // The pattern is written as ordinary text, so the serializer escapes characters such
            // as < and & instead of this class altering the pattern.
            serializer.text((getRegex().toString()));
            serializer.endTag("http://www.vendor.example/forms", "Regex");
        }
        if (getRegexErrorMsg() != null) {
            serializer.startTag("http://www.vendor.example/forms", "RegexErrorMsg");
            serializer.text((getRegexErrorMsg().toString()));
            serializer.endTag("http://www.vendor.example/forms", "RegexErrorMsg");
        }
        if (getVisibilityFields() != null) {
            serializer.startTag("http://www.vendor.example/forms", "VisibilityFields");
            serializer.text((getVisibilityFields().toString()));
            serializer.endTag("http://www.vendor.example/forms", "VisibilityFields");
        }
        if (getVisibility() != null) {
            serializer.startTag("http://www.vendor.example/forms", "Visibility");
            serializer.text((getVisibility().toString()));
            serializer.endTag("http://www.vendor.example/forms", "Visibility");
        }
        if (getSubformValues() != null) {
            serializer.startTag("http://www.vendor.example/forms", "SubformValues");
            serializer.text((getSubformValues().toString()));
            serializer.endTag("http://www.vendor.example/forms", "SubformValues");
        }
        if (getNextFieldOnSameRow() != null) {
            serializer.startTag("http://www.vendor.example/forms", "NextFieldOnSameRow");
            serializer.text((Boolean.toString(getNextFieldOnSameRow().booleanValue())));
            serializer.endTag("http://www.vendor.example/forms", "NextFieldOnSameRow");
        }
        // The closing wrapper tag is written last and only when root is true, mirroring the
        // opening tag above.
        if (root) {
            serializer.endTag("http://www.vendor.example/forms", "FormTemplateAttribute");
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        // Reads values carried as attributes of the opening tag: each attribute name is tested
        // against the chain in turn, the first equal name wins, and unknown names are skipped.
        // Because whole names are compared, Visibility never captures VisibilityFields, nor
        // Mandatory MandatoryOn, nor Regex RegexErrorMsg.
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("ExternalId".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setExternalId(attributes.getValue(i));
            } else if ("Name".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setName(attributes.getValue(i));
            } else if ("Type".equalsIgnoreCase(attributes.getLocalName(i))) {
                // AttributeType.fromName receives the raw attribute text; no trimming or case
                // change is done here.
                this.setType(AttributeType.fromName(attributes.getValue(i)));
            } else if ("DrawingTemplateExternalId".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setDrawingTemplateExternalId(attributes.getValue(i));
            } else if ("Enabled".equalsIgnoreCase(attributes.getLocalName(i))) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; "yes", "1"
                // or any other text becomes false, and the stored value is never null.
                this.setEnabled(Boolean.valueOf(Boolean.parseBoolean(attributes.getValue(i))));
            } else if ("EditMode".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setEditMode(Boolean.valueOf(Boolean.parseBoolean(attributes.getValue(i))));
            } else if ("Values".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setValues(attributes.getValue(i));
            } else if ("DefaultValue".equalsIgnoreCase(attributes.getLocalName(i))) {
                // String-valued attributes are stored exactly as getValue returns them.
                this.setDefaultValue(attributes.getValue(i));
            } else if ("MinValue".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setMinValue(attributes.getValue(i));
            } else if ("MaxValue".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setMaxValue(attributes.getValue(i));
            } else if ("Tooltip".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setTooltip(attributes.getValue(i));
            } else if ("PartOfLabel".equalsIgnoreCase(attributes.getLocalName(i))) {
                // The field name is passed along with the text to WebServiceInteger.parseInteger,
                // the same call that endElement uses for element text.
                this.setPartOfLabel((WebServiceInteger.parseInteger(attributes.getValue(i), "PartOfLabel")));
            } else if ("Mandatory".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setMandatory(Boolean.valueOf(Boolean.parseBoolean(attributes.getValue(i))));
            } else if ("Filter".equalsIgnoreCase(attributes.getLocalName(i))) {
                // Filter, Mandatory, EditMode and NextFieldOnSameRow attributes all share the
                // Enabled parsing rule above.
                this.setFilter(Boolean.valueOf(Boolean.parseBoolean(attributes.getValue(i))));
            } else if ("GroupCount".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setGroupCount((WebServiceInteger.parseInteger(attributes.getValue(i), "GroupCount")));
            } else if ("GroupExpandOn".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setGroupExpandOn(attributes.getValue(i));
            } else if ("MandatoryOn".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setMandatoryOn(attributes.getValue(i));
            } else if ("Regex".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setRegex(attributes.getValue(i));
            } else if ("RegexErrorMsg".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setRegexErrorMsg(attributes.getValue(i));
            } else if ("VisibilityFields".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setVisibilityFields(attributes.getValue(i));
            } else if ("Visibility".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setVisibility(attributes.getValue(i));
            } else if ("SubformValues".equalsIgnoreCase(attributes.getLocalName(i))) {
                this.setSubformValues(attributes.getValue(i));
            } else if ("NextFieldOnSameRow".equalsIgnoreCase(attributes.getLocalName(i))) {
                // An attribute given twice, or also sent as a child element, keeps whichever value
                // is read last.
                this.setNextFieldOnSameRow(Boolean.valueOf(Boolean.parseBoolean(attributes.getValue(i))));
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
        // Each closing child tag copies the handler's collected text into the matching field; the
        // chain stops at the first match, so a field's closing tag never reaches the pop check at
        // the end.
        if ("ExternalId".equalsIgnoreCase(localName)) {
            this.setExternalId(handler.getText());
        } else if ("Name".equalsIgnoreCase(localName)) {
            this.setName(handler.getText());
        } else if ("Type".equalsIgnoreCase(localName)) {
            // The text goes to AttributeType.fromName unchanged, just as on the attribute path in
            // startElement.
            this.setType(AttributeType.fromName(handler.getText()));
        } else if ("DrawingTemplateExternalId".equalsIgnoreCase(localName)) {
            this.setDrawingTemplateExternalId(handler.getText());
        } else if ("Enabled".equalsIgnoreCase(localName)) {
            // The text is compared with "true" ignoring case, so "TRUE" gives true while "1" or
            // "yes" give false.
            this.setEnabled(Boolean.valueOf(Boolean.parseBoolean(handler.getText())));
        } else if ("EditMode".equalsIgnoreCase(localName)) {
            this.setEditMode(Boolean.valueOf(Boolean.parseBoolean(handler.getText())));
        } else if ("Values".equalsIgnoreCase(localName)) {
            this.setValues(handler.getText());
        } else if ("DefaultValue".equalsIgnoreCase(localName)) {
            // String fields take the handler's text as it is, and an element repeated in the input
            // overwrites the earlier value.
            this.setDefaultValue(handler.getText());
        } else if ("MinValue".equalsIgnoreCase(localName)) {
            this.setMinValue(handler.getText());
        } else if ("MaxValue".equalsIgnoreCase(localName)) {
            // MinValue and MaxValue are read independently, so a MaxValue below MinValue is stored
            // without complaint.
            this.setMaxValue(handler.getText());
        } else if ("Tooltip".equalsIgnoreCase(localName)) {
            this.setTooltip(handler.getText());
        } else if ("PartOfLabel".equalsIgnoreCase(localName)) {
            // PartOfLabel and GroupCount use the same integer parser as startElement, so both
            // paths accept and reject the same text.
            this.setPartOfLabel((WebServiceInteger.parseInteger(handler.getText(), "PartOfLabel")));
        } else if ("Mandatory".equalsIgnoreCase(localName)) {
            this.setMandatory(Boolean.valueOf(Boolean.parseBoolean(handler.getText())));
        } else if ("Filter".equalsIgnoreCase(localName)) {
            this.setFilter(Boolean.valueOf(Boolean.parseBoolean(handler.getText())));
        } else if ("GroupCount".equalsIgnoreCase(localName)) {
            this.setGroupCount((WebServiceInteger.parseInteger(handler.getText(), "GroupCount")));
        } else if ("GroupExpandOn".equalsIgnoreCase(localName)) {
            this.setGroupExpandOn(handler.getText());
        } else if ("MandatoryOn".equalsIgnoreCase(localName)) {
            // MandatoryOn closes into its own field; comparing whole names keeps it apart from the
            // Mandatory flag branch earlier.
            this.setMandatoryOn(handler.getText());
        } else if ("Regex".equalsIgnoreCase(localName)) {
            // Regex text is stored exactly as the handler returns it, with no compile step.
            this.setRegex(handler.getText());
        } else if ("RegexErrorMsg".equalsIgnoreCase(localName)) {
            // RegexErrorMsg is stored when its own tag closes, even if no Regex element appears.
            this.setRegexErrorMsg(handler.getText());
        } else if ("VisibilityFields".equalsIgnoreCase(localName)) {
            this.setVisibilityFields(handler.getText());
        } else if ("Visibility".equalsIgnoreCase(localName)) {
            // Matched only on the full name, so a VisibilityFields closing tag was already taken
            // by the branch above and never lands here.
            this.setVisibility(handler.getText());
        } else if ("SubformValues".equalsIgnoreCase(localName)) {
            this.setSubformValues(handler.getText());
        } else if ("NextFieldOnSameRow".equalsIgnoreCase(localName)) {
            // Parsed the same way as Enabled, so this flag can never be null after its element
            // closes.
            this.setNextFieldOnSameRow(Boolean.valueOf(Boolean.parseBoolean(handler.getText())));
        } else if (handler.getCurrentPath().endsWith("." + localName)) {
            // Any other closing tag pops this object off the handler when the current path ends
            // with a dot and that name, e.g. FormTemplateAttribute closing under a path ending in
            // .FormTemplateAttribute; otherwise nothing happens.
            handler.popElement();
        }
    }
}
