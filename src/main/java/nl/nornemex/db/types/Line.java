package nl.nornemex.db.types;

/**
 * A row of the Lines table.
 */
public class Line
{
	private long lineNumber;
	private String label;
	private String style;
	private long sortOrder;

	public Line()
	{
	}

	public long getLineNumber()
	{
		return lineNumber;
	}

	public void setLineNumber(long lineNumber)
	{
		this.lineNumber = lineNumber;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getStyle()
	{
		return style;
	}

	public void setStyle(String style)
	{
		this.style = style;
	}

	public long getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(long sortOrder)
	{
		this.sortOrder = sortOrder;
	}
}
