/*
 * Plain holder for one row of the LineAttributes table: a String value with a numeric lineId and a
 * String template attribute id, exposed through getters and setters.
 */
package nl.nornemex.db.types;

/**
 * A row of the LineAttributes table.
 */
public class LineAttribute
{
	private long attributeNumber;
	private String lineTemplateAttributeServerId;
	private long lineId;
	/**
	 * Always a String whatever the attribute type; no conversion happens here.
	 */
	private String value;

	/**
	 * Leaves value and the String id null and the numbers 0.
	 */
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

	public String getLineTemplateAttributeServerId()
	{
		return lineTemplateAttributeServerId;
	}

	public void setLineTemplateAttributeServerId(String lineTemplateAttributeServerId)
	{
		this.lineTemplateAttributeServerId = lineTemplateAttributeServerId;
	}

	public long getLineId()
	{
		return lineId;
	}

	public void setLineId(long lineId)
	{
		this.lineId = lineId;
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
