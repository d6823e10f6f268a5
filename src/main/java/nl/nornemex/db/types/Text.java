/*
 * Carries no data: writeToParcel writes nothing and the Text(Parcel) constructor reads nothing, so
 * the two stay in step with no fields to order.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the Texts table. The table is created, but nothing reads or writes it yet, so the
 * class carries no fields.
 */
public class Text implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new TextCreator();

	public Text()
	{
	}

	Text(Parcel in)
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}
}
