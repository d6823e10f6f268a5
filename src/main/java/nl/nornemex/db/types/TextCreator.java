/*
 * Turns Parcel data back into Text objects and allocates Text arrays.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class TextCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		return readText(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newTextArray(size);
	}

	public Text readText(Parcel in)
	{
		// The Text constructor consumes the Parcel from its current read position.
		return new Text(in);
	}

	public Text[] newTextArray(int size)
	{
		return new Text[size];
	}
}
