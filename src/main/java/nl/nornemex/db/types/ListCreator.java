/*
 * Rebuilds this package's List type from a Parcel and allocates List arrays.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class ListCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		return readList(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newListArray(size);
	}

	/**
	 * List here resolves to the same-package type, not java.util.List, since nothing else is
	 * imported under that name.
	 */
	public List readList(Parcel in)
	{
		return new List(in);
	}

	public List[] newListArray(int size)
	{
		return new List[size];
	}
}
