/*
 * Plain holder for one row of the Lines table, with getters and setters only.
 */
package nl.nornemex.db.types;

/**
 * A row of the Lines table.
 */
public class Line
{
	private long lineNumber;
	/**
	 * Both server-side ids are Strings kept exactly as given.
	 */
	private String lineTemplateServerId;
	private String svgLineId;
	/**
	 * A plain long; no figure is looked up here.
	 */
	private long figureReferenceId;

	/**
	 * Leaves all fields at their defaults: null Strings and 0 numbers.
	 */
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

	public String getLineTemplateServerId()
	{
		return lineTemplateServerId;
	}

	public void setLineTemplateServerId(String lineTemplateServerId)
	{
		this.lineTemplateServerId = lineTemplateServerId;
	}

	public String getSvgLineId()
	{
		return svgLineId;
	}

	public void setSvgLineId(String svgLineId)
	{
		this.svgLineId = svgLineId;
	}

	public long getFigureReferenceId()
	{
		return figureReferenceId;
	}

	public void setFigureReferenceId(long figureReferenceId)
	{
		this.figureReferenceId = figureReferenceId;
	}
}
