/*
 * Plain holder for one row of the DrawingTemplates table, with a getter and setter per field and
 * no logic.
 */
package nl.nornemex.db.types;

/**
 * A row of the DrawingTemplates table.
 */
public class DrawingTemplate
{
	/**
	 * A numeric long, kept apart from the text serverId; nothing here ties the two together.
	 */
	private long templateNumber;
	private String serverId;
	private boolean reference;
	private boolean saveAddress;
	private int sketchSize;

	/**
	 * Assigns nothing, so serverId starts null, the flags false and sketchSize 0 until set.
	 */
	public DrawingTemplate()
	{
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

	public boolean isReference()
	{
		return reference;
	}

	public void setReference(boolean reference)
	{
		this.reference = reference;
	}

	public boolean isSaveAddress()
	{
		return saveAddress;
	}

	public void setSaveAddress(boolean saveAddress)
	{
		this.saveAddress = saveAddress;
	}

	public int getSketchSize()
	{
		return sketchSize;
	}

	public void setSketchSize(int sketchSize)
	{
		this.sketchSize = sketchSize;
	}
}
