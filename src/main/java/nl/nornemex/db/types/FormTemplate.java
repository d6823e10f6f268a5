package nl.nornemex.db.types;

import java.util.Date;

/**
 * A row of the FormTemplates table.
 */
public class FormTemplate
{
	private long templateNumber;
	private long categoryNumber;
	private String name;
	private String description;
	private int version;
	private String code;
	private Date createdDate;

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

	public long getCategoryNumber()
	{
		return categoryNumber;
	}

	public void setCategoryNumber(long categoryNumber)
	{
		this.categoryNumber = categoryNumber;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public Date getCreatedDate()
	{
		return createdDate;
	}

	public void setCreatedDate(Date createdDate)
	{
		this.createdDate = createdDate;
	}
}
