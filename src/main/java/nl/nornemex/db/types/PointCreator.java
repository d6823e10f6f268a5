/*
 * Supplies Point instances read from a Parcel and Point arrays to the Parcelable framework.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class PointCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		return readPoint(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newPointArray(size);
	}

	public Point readPoint(Parcel in)
	{
		return new Point(in);
	}

	public Point[] newPointArray(int size)
	{
		// Elements start out null; the framework fills them afterwards.
		return new Point[size];
	}
}
