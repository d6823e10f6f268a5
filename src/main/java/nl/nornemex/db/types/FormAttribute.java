package nl.nornemex.db.types;

/**
 * A row of the FormAttributes table: the value of one form field.
 */
public class FormAttribute
{
	private long attributeNumber;
	private String name;
	private String value;
	private String unit;
	private long sortOrder;
	private boolean required;
	private String defaultValue;

	public FormAttribute()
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

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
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

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}
}
