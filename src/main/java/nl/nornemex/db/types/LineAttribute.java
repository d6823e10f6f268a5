package nl.nornemex.db.types;

/**
 * A row of the LineAttributes table.
 */
public class LineAttribute
{
	private long attributeNumber;
	private String name;
	private long sortOrder;
	private String value;

	public LineAttribute()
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

	public long getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(long sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
