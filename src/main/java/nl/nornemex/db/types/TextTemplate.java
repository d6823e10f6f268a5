package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the TextTemplates table.
 */
public class TextTemplate implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new TextTemplateCreator();

	private long templateId;
	private long categoryId;
	private String name;
	private int maxLength;
	private boolean required;
	private String placeholder;

	public TextTemplate()
	{
	}

	TextTemplate(Parcel in)
	{
		templateId = in.readLong();
		categoryId = in.readLong();
		name = in.readString();
		maxLength = in.readInt();
		required = in.readInt() != 0;
		placeholder = in.readString();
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

	public int getMaxLength()
	{
		return maxLength;
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public boolean isRequired()
	{
		return required;
	}

	public void setRequired(boolean required)
	{
		this.required = required;
	}

	public String getPlaceholder()
	{
		return placeholder;
	}

	public void setPlaceholder(String placeholder)
	{
		this.placeholder = placeholder;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the TextTemplate(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(templateId);
		dest.writeLong(categoryId);
		dest.writeString(name);
		dest.writeInt(maxLength);
		dest.writeInt(required ? 1 : 0);
		dest.writeString(placeholder);
	}
}
