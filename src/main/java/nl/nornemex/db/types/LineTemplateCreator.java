/*
 * Lets the Parcelable framework rebuild LineTemplate objects and size LineTemplate arrays.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class LineTemplateCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		// The raw Creator interface makes this return Object; readLineTemplate gives the typed
		// result without a cast.
		return readLineTemplate(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newLineTemplateArray(size);
	}

	public LineTemplate readLineTemplate(Parcel in)
	{
		return new LineTemplate(in);
	}

	public LineTemplate[] newLineTemplateArray(int size)
	{
		return new LineTemplate[size];
	}
}
