/*
 * Data holder for one form attribute: a record id, an AttributeType kind, several display texts,
 * and required, readonly and visible flags. Each setter stores its value, and each getter returns
 * it unchanged; nothing is validated or derived. Fields stay 0, null or false until they are set.
 * The record id and alias have setters but no getters here, so their package-private fields can be
 * read directly only from within this package.
 */
package nl.nornemex.gomapforms.logic;

import nl.nornemex.goforms.model.AttributeType;

public class AttributeInfo
{
	long recordId;
	AttributeType kind;

	String title;
	String subtitle;
	String label;
	String hint;
	String unit;
	String code;
	String alias;

	boolean required;
	boolean readonly;
	boolean visible;

	public void setRecordId(long recordId) { this.recordId = recordId; }

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getSubtitle() { return subtitle; }

	public void setKind(AttributeType kind) { this.kind = kind; }

    public AttributeType getKind()
	{
		return kind;
	}

	public void setRequired(boolean required) { this.required = required; }

    public boolean isRequired()
	{
		return required;
	}

	public void setReadonly(boolean readonly) { this.readonly = readonly; }

    public boolean isReadonly()
	{
		return readonly;
	}

	public void setLabel(String label) { this.label = label; }

    public String getLabel()
	{
		return label;
	}

	public void setHint(String hint) { this.hint = hint; }

    public String getHint()
	{
		return hint;
	}

	public void setUnit(String unit) { this.unit = unit; }

    public String getUnit()
	{
		return unit;
	}

	public void setCode(String code) { this.code = code; }

    public String getCode()
	{
		return code;
	}

	public void setAlias(String alias) { this.alias = alias; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }
}
