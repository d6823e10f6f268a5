/*
 * Plain holder for one row of the FormTemplates table, with getters and setters and no logic.
 */
package nl.nornemex.db.types;

import java.util.Date;

/**
 * A row of the FormTemplates table.
 */
public class FormTemplate
{
	private long templateNumber;
	/**
	 * A plain long, 0 on a new template; no parent template is resolved here.
	 */
	private long parentId;
	private String serverId;
	private String name;
	/**
	 * An int, 0 on a new template; nothing here checks its range.
	 */
	private int maxObjects;
	/**
	 * Kept as one raw String; no parsing happens in this class.
	 */
	private String subformDefaults;
	/**
	 * Stored and returned as the same Date object, not a copy.
	 */
	private Date timestamp;

	public FormTemplate()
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

	public long getParentId()
	{
		return parentId;
	}

	public void setParentId(long parentId)
	{
		this.parentId = parentId;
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

	public int getMaxObjects()
	{
		return maxObjects;
	}

	public void setMaxObjects(int maxObjects)
	{
		this.maxObjects = maxObjects;
	}

	public String getSubformDefaults()
	{
		return subformDefaults;
	}

	public void setSubformDefaults(String subformDefaults)
	{
		this.subformDefaults = subformDefaults;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}
}
