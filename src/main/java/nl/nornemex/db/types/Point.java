/*
 * Holds one Points row, two float coordinates tagged with two long ids and an int, and copies it
 * across Android Parcels. writeToParcel and the Point(Parcel) constructor must list the five
 * fields in the same order and with the same types.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the Points table: one point of a figure.
 */
public class Point implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new PointCreator();

	private long pointId;
	private long figureId;
	private int ordinalNr;
	private float x;
	private float y;

	public Point()
	{
	}

	/**
	 * Reading a float where a long was written, or changing the order, would misplace every later
	 * field without raising any error.
	 */
	Point(Parcel in)
	{
		pointId = in.readLong();
		figureId = in.readLong();
		ordinalNr = in.readInt();
		x = in.readFloat();
		y = in.readFloat();
	}

	public long getPointId()
	{
		return pointId;
	}

	public void setPointId(long pointId)
	{
		this.pointId = pointId;
	}

	public long getFigureId()
	{
		return figureId;
	}

	public void setFigureId(long figureId)
	{
		this.figureId = figureId;
	}

	public int getOrdinalNr()
	{
		return ordinalNr;
	}

	public void setOrdinalNr(int ordinalNr)
	{
		this.ordinalNr = ordinalNr;
	}

	public float getX()
	{
		return x;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public float getY()
	{
		return y;
	}

	public void setY(float y)
	{
		this.y = y;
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
		dest.writeLong(pointId);
		dest.writeLong(figureId);
		dest.writeInt(ordinalNr);
		dest.writeFloat(x);
		dest.writeFloat(y);
	}
}
