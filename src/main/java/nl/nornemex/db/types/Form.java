/*
 * Plain holder for one row of the Forms table, with getters and setters for each column plus
 * isCompleted, which derives completion from overallState. A form carries two FormState fields,
 * overallState and state, set independently; only overallState is consulted by isCompleted.
 */
package nl.nornemex.db.types;

import java.util.Date;

/**
 * A row of the Forms table: a work-order form.
 */
public class Form
{
	private long formNumber;
	private long accountId;
	/**
	 * A plain long, 0 on a new Form; no parent object is resolved here.
	 */
	private long parentId;
	private String serverId;
	private FormState overallState;
	private FormState state;
	private String formTemplateServerId;
	private String label;
	/**
	 * The setter stores and the getter returns the same Date object, so changing it from outside
	 * changes this Form.
	 */
	private Date timestamp;
	private boolean rejected;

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

	public long getAccountId()
	{
		return accountId;
	}

	public void setAccountId(long accountId)
	{
		this.accountId = accountId;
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

	public FormState getOverallState()
	{
		return overallState;
	}

	public void setOverallState(FormState overallState)
	{
		this.overallState = overallState;
	}

	public FormState getState()
	{
		return state;
	}

	public void setState(FormState state)
	{
		this.state = state;
	}

	public String getFormTemplateServerId()
	{
		return formTemplateServerId;
	}

	public void setFormTemplateServerId(String formTemplateServerId)
	{
		this.formTemplateServerId = formTemplateServerId;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}

	public boolean isRejected()
	{
		return rejected;
	}

	public void setRejected(boolean rejected)
	{
		this.rejected = rejected;
	}

	/**
	 * No column holds this; a form counts as completed while its overallState is Complete.
	 */
	public boolean isCompleted()
	{
		// Identity comparison is exact for enum constants; a null overallState gives false, and
		// CompleteDoNottUpload does not count as complete.
		return overallState == FormState.Complete;
	}
}
