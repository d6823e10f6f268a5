package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the LineTemplates table.
 */
public class LineTemplate implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new LineTemplateCreator();

	private long templateNumber;
	private long categoryNumber;
	private String name;
	private String description;
	private float weight;
	private String code;
	private boolean visible;

	public LineTemplate()
	{
	}

	LineTemplate(Parcel in)
	{
		templateNumber = in.readLong();
		categoryNumber = in.readLong();
		name = in.readString();
		description = in.readString();
		weight = in.readFloat();
		code = in.readString();
		visible = in.readInt() != 0;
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

	public float getWeight()
	{
		return weight;
	}

	public void setWeight(float weight)
	{
		this.weight = weight;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the LineTemplate(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(templateNumber);
		dest.writeLong(categoryNumber);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeFloat(weight);
		dest.writeString(code);
		dest.writeInt(visible ? 1 : 0);
	}
}
