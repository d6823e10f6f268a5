/*
 * Holds one TextTemplates row, an int font size, a default flag and a fieldValues string under two
 * long ids, and copies it across Android Parcels. writeToParcel and the TextTemplate(Parcel)
 * constructor must list the six items in the same order and with the same types.
 */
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
	private long drawingTemplateId;
	private String serverId;
	private int fontSize;
	private boolean useAsDefault;
	private String fieldValues;

	public TextTemplate()
	{
	}

	/**
	 * fontSize and the useAsDefault flag are both ints in the parcel, so swapping their reads
	 * would compile and scramble them. A written size of 12 with flag 1 would then read back as
	 * size 1 with the flag true.
	 */
	TextTemplate(Parcel in)
	{
		templateId = in.readLong();
		drawingTemplateId = in.readLong();
		serverId = in.readString();
		fontSize = in.readInt();
		useAsDefault = in.readInt() != 0;
		fieldValues = in.readString();
	}

	public long getTemplateId()
	{
		return templateId;
	}

	public void setTemplateId(long templateId)
	{
		this.templateId = templateId;
	}

	public long getDrawingTemplateId()
	{
		return drawingTemplateId;
	}

	public void setDrawingTemplateId(long drawingTemplateId)
	{
		this.drawingTemplateId = drawingTemplateId;
	}

	public String getServerId()
	{
		return serverId;
	}

	public void setServerId(String serverId)
	{
		this.serverId = serverId;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}

	public boolean isUseAsDefault()
	{
		return useAsDefault;
	}

	public void setUseAsDefault(boolean useAsDefault)
	{
		this.useAsDefault = useAsDefault;
	}

	public String getFieldValues()
	{
		return fieldValues;
	}

	public void setFieldValues(String fieldValues)
	{
		this.fieldValues = fieldValues;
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
		dest.writeLong(drawingTemplateId);
		dest.writeString(serverId);
		dest.writeInt(fontSize);
		dest.writeInt(useAsDefault ? 1 : 0);
		dest.writeString(fieldValues);
	}
}
