package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the Points table: one point of a figure.
 */
public class Point implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new PointCreator();

	private long figureId;
	private long parentId;
	private int kind;
	private float offsetX;
	private float offsetY;

	public Point()
	{
	}

	Point(Parcel in)
	{
		figureId = in.readLong();
		parentId = in.readLong();
		kind = in.readInt();
		offsetX = in.readFloat();
		offsetY = in.readFloat();
	}

	public long getFigureId()
	{
		return figureId;
	}

	public void setFigureId(long figureId)
	{
		this.figureId = figureId;
	}

	public long getParentId()
	{
		return parentId;
	}

	public void setParentId(long parentId)
	{
		this.parentId = parentId;
	}

	public int getKind()
	{
		return kind;
	}

	public void setKind(int kind)
	{
		this.kind = kind;
	}

	public float getOffsetX()
	{
		return offsetX;
	}

	public void setOffsetX(float offsetX)
	{
		this.offsetX = offsetX;
	}

	public float getOffsetY()
	{
		return offsetY;
	}

	public void setOffsetY(float offsetY)
	{
		this.offsetY = offsetY;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the Point(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(figureId);
		dest.writeLong(parentId);
		dest.writeInt(kind);
		dest.writeFloat(offsetX);
		dest.writeFloat(offsetY);
	}
}
