package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the SymbolTemplates table.
 */
public class SymbolTemplate implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new SymbolTemplateCreator();

	private long templateId;
	private long categoryId;
	private String name;
	private String label;
	private String description;
	private boolean enabled;

	public SymbolTemplate()
	{
	}

	SymbolTemplate(Parcel in)
	{
		templateId = in.readLong();
		categoryId = in.readLong();
		name = in.readString();
		label = in.readString();
		description = in.readString();
		enabled = in.readInt() != 0;
	}

	public long getTemplateId()
	{
		return templateId;
	}

	public void setTemplateId(long templateId)
	{
		this.templateId = templateId;
	}

	public long getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(long categoryId)
	{
		this.categoryId = categoryId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the SymbolTemplate(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(templateId);
		dest.writeLong(categoryId);
		dest.writeString(name);
		dest.writeString(label);
		dest.writeString(description);
		dest.writeInt(enabled ? 1 : 0);
	}
}
