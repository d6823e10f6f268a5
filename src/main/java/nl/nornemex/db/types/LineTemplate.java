/*
 * Holds one row of the LineTemplates table and lets it travel in a Parcel. writeToParcel writes
 * seven fields in a fixed order, and the LineTemplate(Parcel) constructor, reached through
 * CREATOR, reads them back in that order. Parcel reads by position, so any change to the field
 * list needs a matching change on both sides, or every later field is misread.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the LineTemplates table.
 */
public class LineTemplate implements Parcelable
{
	/**
	 * Raw-typed Creator; Android's Parcelable convention finds it by this public static name when
	 * rebuilding a LineTemplate.
	 */
	public static final Parcelable.Creator CREATOR = new LineTemplateCreator();

	private long templateNumber;
	private long drawingTemplateId;
	private String serverId;
	/**
	 * stroke and strokeDashArray are Strings and strokeWidth a float, all passed through without
	 * parsing.
	 */
	private String stroke;
	private float strokeWidth;
	private String strokeDashArray;
	private boolean useAsDefault;

	public LineTemplate()
	{
	}

	/**
	 * Package-private, so it cannot be called from outside this package.
	 */
	LineTemplate(Parcel in)
	{
		templateNumber = in.readLong();
		drawingTemplateId = in.readLong();
		serverId = in.readString();
		stroke = in.readString();
		// readFloat must face the writeFloat in writeToParcel; reading another type here would
		// shift strokeDashArray and useAsDefault.
		strokeWidth = in.readFloat();
		strokeDashArray = in.readString();
		// Any nonzero int reads as true, matching the 1 or 0 written for useAsDefault.
		useAsDefault = in.readInt() != 0;
	}

	public long getTemplateNumber()
	{
		return templateNumber;
	}

	public void setTemplateNumber(long templateNumber)
	{
		this.templateNumber = templateNumber;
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

	public String getStroke()
	{
		return stroke;
	}

	public void setStroke(String stroke)
	{
		this.stroke = stroke;
	}

	public float getStrokeWidth()
	{
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth)
	{
		this.strokeWidth = strokeWidth;
	}

	public String getStrokeDashArray()
	{
		return strokeDashArray;
	}

	public void setStrokeDashArray(String strokeDashArray)
	{
		this.strokeDashArray = strokeDashArray;
	}

	public boolean isUseAsDefault()
	{
		return useAsDefault;
	}

	public void setUseAsDefault(boolean useAsDefault)
	{
		this.useAsDefault = useAsDefault;
	}

	@Override
	public int describeContents()
	{
		// 0 means the parcelled data holds no file descriptors.
		return 0;
	}

	/**
	 * Writes the fields in the order the LineTemplate(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(templateNumber);
		dest.writeLong(drawingTemplateId);
		dest.writeString(serverId);
		dest.writeString(stroke);
		dest.writeFloat(strokeWidth);
		dest.writeString(strokeDashArray);
		dest.writeInt(useAsDefault ? 1 : 0);
	}
}
