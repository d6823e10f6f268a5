/*
 * Plain holder for one field definition of a form template, one row of FormTemplateAttributes,
 * with a getter and setter per column. The field's rules (allowed values, bounds, pattern,
 * conditions for mandatory, visibility and group expansion) arrive as raw Strings and are stored
 * unparsed; this class neither validates nor interprets them. The data type uses the AttributeType
 * enum from the goforms model.
 */
package nl.nornemex.db.types;

import nl.nornemex.goforms.model.AttributeType;

/**
 * A row of the FormTemplateAttributes table: one field of a form template.
 */
public class FormTemplateAttribute
{
	private long attributeNumber;
	/**
	 * A long taken as given; nothing here checks that a FormTemplate with this number exists.
	 */
	private long templateNumber;
	private String serverId;
	private String name;
	/**
	 * Null until set; the no-argument constructor assigns no type.
	 */
	private AttributeType dataType;
	/**
	 * The drawing template is held twice, as a server id String and as a local long id; the
	 * setters are independent, so the two can disagree.
	 */
	private String drawingTemplateServerId;
	private long drawingTemplateId;
	/**
	 * enabled and editMode are separate flags, both false on a new attribute.
	 */
	private boolean enabled;
	private boolean editMode;
	/**
	 * One raw String; any splitting into separate values happens outside this class.
	 */
	private String fieldValues;
	private String defaultValue;
	/**
	 * Bounds are Strings, not numbers, so whoever reads them must convert and compare them.
	 */
	private String minValue;
	private String maxValue;
	private String toolTip;
	/**
	 * An int rather than a boolean; its values are not constrained here.
	 */
	private int partOfLabel;
	private boolean mandatory;
	/**
	 * false on a new attribute.
	 */
	private boolean filter;
	/**
	 * 0 on a new attribute; nothing here checks it against groupExpandOn.
	 */
	private int groupCount;
	private String groupExpandOn;
	/**
	 * A condition kept as text next to the plain mandatory flag; this class does not combine the
	 * two.
	 */
	private String mandatoryOn;
	/**
	 * Stored as an uncompiled pattern String; nothing here compiles or tests it, and regexErrorMsg
	 * is simply kept alongside it.
	 */
	private String regex;
	private String regexErrorMsg;
	/**
	 * visibilityFields and visibility are two raw Strings, stored and returned unchanged.
	 */
	private String visibilityFields;
	private String visibility;
	private String subformValues;
	/**
	 * false on a new attribute.
	 */
	private boolean nextFieldOnSameRow;

	/**
	 * Assigns nothing: Strings and dataType start null, numbers 0 and flags false.
	 */
	public FormTemplateAttribute()
	{
	}

	public long getAttributeNumber()
	{
		return attributeNumber;
	}

	public void setAttributeNumber(long attributeNumber)
	{
		this.attributeNumber = attributeNumber;
	}

	public long getTemplateNumber()
	{
		return templateNumber;
	}

	public void setTemplateNumber(long templateNumber)
	{
		this.templateNumber = templateNumber;
	}

	public String getServerId()
	{
		return serverId;
	}

	public void setServerId(String serverId)
	{
		this.serverId = serverId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public AttributeType getDataType()
	{
		return dataType;
	}

	public void setDataType(AttributeType dataType)
	{
		this.dataType = dataType;
	}

	public String getDrawingTemplateServerId()
	{
		return drawingTemplateServerId;
	}

	public void setDrawingTemplateServerId(String drawingTemplateServerId)
	{
		this.drawingTemplateServerId = drawingTemplateServerId;
	}

	public long getDrawingTemplateId()
	{
		return drawingTemplateId;
	}

	public void setDrawingTemplateId(long drawingTemplateId)
	{
		this.drawingTemplateId = drawingTemplateId;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEditMode()
	{
		return editMode;
	}

	public void setEditMode(boolean editMode)
	{
		this.editMode = editMode;
	}

	public String getFieldValues()
	{
		return fieldValues;
	}

	public void setFieldValues(String fieldValues)
	{
		this.fieldValues = fieldValues;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public String getMinValue()
	{
		return minValue;
	}

	public void setMinValue(String minValue)
	{
		this.minValue = minValue;
	}

	public String getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(String maxValue)
	{
		this.maxValue = maxValue;
	}

	public String getToolTip()
	{
		return toolTip;
	}

	public void setToolTip(String toolTip)
	{
		this.toolTip = toolTip;
	}

	public int getPartOfLabel()
	{
		return partOfLabel;
	}

	public void setPartOfLabel(int partOfLabel)
	{
		this.partOfLabel = partOfLabel;
	}

	public boolean isMandatory()
	{
		return mandatory;
	}

	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	public boolean isFilter()
	{
		return filter;
	}

	public void setFilter(boolean filter)
	{
		this.filter = filter;
	}

	public int getGroupCount()
	{
		return groupCount;
	}

	public void setGroupCount(int groupCount)
	{
		this.groupCount = groupCount;
	}

	public String getGroupExpandOn()
	{
		return groupExpandOn;
	}

	public void setGroupExpandOn(String groupExpandOn)
	{
		this.groupExpandOn = groupExpandOn;
	}

	public String getMandatoryOn()
	{
		return mandatoryOn;
	}

	public void setMandatoryOn(String mandatoryOn)
	{
		this.mandatoryOn = mandatoryOn;
	}

	public String getRegex()
	{
		return regex;
	}

	public void setRegex(String regex)
	{
		this.regex = regex;
	}

	public String getRegexErrorMsg()
	{
		return regexErrorMsg;
	}

	public void setRegexErrorMsg(String regexErrorMsg)
	{
		this.regexErrorMsg = regexErrorMsg;
	}

	public String getVisibilityFields()
	{
		return visibilityFields;
	}

	public void setVisibilityFields(String visibilityFields)
	{
		this.visibilityFields = visibilityFields;
	}

	public String getVisibility()
	{
		return visibility;
	}

	public void setVisibility(String visibility)
	{
		this.visibility = visibility;
	}

	public String getSubformValues()
	{
		return subformValues;
	}

	public void setSubformValues(String subformValues)
	{
		this.subformValues = subformValues;
	}

	public boolean isNextFieldOnSameRow()
	{
		return nextFieldOnSameRow;
	}

	public void setNextFieldOnSameRow(boolean nextFieldOnSameRow)
	{
		this.nextFieldOnSameRow = nextFieldOnSameRow;
	}
}
