/*
 * Converts Parcel data back into Sketch objects and allocates Sketch arrays for the generic
 * Creator calls.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class SketchCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		return readSketch(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		// Returns a Sketch[] even though the interface is declared with Object[].
		return newSketchArray(size);
	}

	public Sketch readSketch(Parcel in)
	{
		return new Sketch(in);
	}

	public Sketch[] newSketchArray(int size)
	{
		return new Sketch[size];
	}
}
