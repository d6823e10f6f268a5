package nl.nornemex.db.types;

import java.util.Date;

/**
 * A row of the Forms table: a work-order form.
 */
public class Form
{
	private long formNumber;
	private long ownerNumber;
	private long versionNumber;
	private String title;
	private FormState status;
	private FormState priority;
	private String reference;
	private String comment;
	private Date createdDate;
	private boolean signed;

	public Form()
	{
	}

	public long getFormNumber()
	{
		return formNumber;
	}

	public void setFormNumber(long formNumber)
	{
		this.formNumber = formNumber;
	}

	public long getOwnerNumber()
	{
		return ownerNumber;
	}

	public void setOwnerNumber(long ownerNumber)
	{
		this.ownerNumber = ownerNumber;
	}

	public long getVersionNumber()
	{
		return versionNumber;
	}

	public void setVersionNumber(long versionNumber)
	{
		this.versionNumber = versionNumber;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public FormState getStatus()
	{
		return status;
	}

	public void setStatus(FormState status)
	{
		this.status = status;
	}

	public FormState getPriority()
	{
		return priority;
	}

	public void setPriority(FormState priority)
	{
		this.priority = priority;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public Date getCreatedDate()
	{
		return createdDate;
	}

	public void setCreatedDate(Date createdDate)
	{
		this.createdDate = createdDate;
	}

	public boolean isSigned()
	{
		return signed;
	}

	public void setSigned(boolean signed)
	{
		this.signed = signed;
	}

	/**
	 * No column holds this; a form counts as completed while its status is Complete.
	 */
	public boolean isCompleted()
	{
		return status == FormState.Complete;
	}
}
