/*
 * Plain holder for one row of the FormAttributes table, tied to its form only through the numeric
 * formId; it has getters and setters and no logic.
 */
package nl.nornemex.db.types;

/**
 * A row of the FormAttributes table: the value of one form field.
 */
public class FormAttribute
{
	private long attributeNumber;
	private String serverId;
	private String value;
	/**
	 * The content is held as a String next to fileExtension; neither is checked or converted here.
	 */
	private String svgOrBinary;
	private long formId;
	/**
	 * false on a new FormAttribute.
	 */
	private boolean hidden;
	private String fileExtension;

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

	public String getServerId()
	{
		return serverId;
	}

	public void setServerId(String serverId)
	{
		this.serverId = serverId;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getSvgOrBinary()
	{
		return svgOrBinary;
	}

	public void setSvgOrBinary(String svgOrBinary)
	{
		this.svgOrBinary = svgOrBinary;
	}

	public long getFormId()
	{
		return formId;
	}

	public void setFormId(long formId)
	{
		this.formId = formId;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public String getFileExtension()
	{
		return fileExtension;
	}

	public void setFileExtension(String fileExtension)
	{
		this.fileExtension = fileExtension;
	}
}
