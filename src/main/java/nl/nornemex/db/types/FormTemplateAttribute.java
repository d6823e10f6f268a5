package nl.nornemex.db.types;

import nl.nornemex.goforms.model.AttributeType;

/**
 * A row of the FormTemplateAttributes table: one field of a form template.
 */
public class FormTemplateAttribute
{
	private long attributeNumber;
	private long templateNumber;
	private String name;
	private String label;
	private AttributeType dataType;
	private String unit;
	private long sortOrder;
	private boolean required;
	private boolean readOnly;
	private String defaultValue;
	private String minValue;
	private String maxValue;
	private String pattern;
	private String hint;
	private int maxLength;
	private boolean multiline;
	private boolean hidden;
	private int columnWidth;
	private String helpText;
	private String groupName;
	private String tooltip;
	private String placeholder;
	private String format;
	private String prefix;
	private String suffix;
	private boolean searchable;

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

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public AttributeType getDataType()
	{
		return dataType;
	}

	public void setDataType(AttributeType dataType)
	{
		this.dataType = dataType;
	}

	public String getUnit()
	{
		return unit;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public long getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(long sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public boolean isRequired()
	{
		return required;
	}

	public void setRequired(boolean required)
	{
		this.required = required;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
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

	public String getPattern()
	{
		return pattern;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public String getHint()
	{
		return hint;
	}

	public void setHint(String hint)
	{
		this.hint = hint;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public boolean isMultiline()
	{
		return multiline;
	}

	public void setMultiline(boolean multiline)
	{
		this.multiline = multiline;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public int getColumnWidth()
	{
		return columnWidth;
	}

	public void setColumnWidth(int columnWidth)
	{
		this.columnWidth = columnWidth;
	}

	public String getHelpText()
	{
		return helpText;
	}

	public void setHelpText(String helpText)
	{
		this.helpText = helpText;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}

	public String getPlaceholder()
	{
		return placeholder;
	}

	public void setPlaceholder(String placeholder)
	{
		this.placeholder = placeholder;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	public boolean isSearchable()
	{
		return searchable;
	}

	public void setSearchable(boolean searchable)
	{
		this.searchable = searchable;
	}
}
