/*
 * Mutable state for one form: an int id, a title that starts as an empty string, a modified flag,
 * and three raw lists for parent forms, child forms and attachments. The list getters return the
 * live lists, so callers change them in place.
 */
package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;

public class FormState
{
	private int formId;
	private boolean modified;
	private String title = "";

	private ArrayList parentForms = new ArrayList();
	private ArrayList childForms = new ArrayList();
	private ArrayList attachments = new ArrayList();

	public void setFormId(int formId)
	{
		this.formId = formId;
	}

	public int getFormId()
	{
		return formId;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public ArrayList getParentForms()
	{
		return parentForms;
	}

	public ArrayList getChildForms()
	{
		return childForms;
	}

	public ArrayList getAttachments()
	{
		return attachments;
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}
}
