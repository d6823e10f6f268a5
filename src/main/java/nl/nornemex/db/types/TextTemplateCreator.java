/*
 * Supplies TextTemplate instances rebuilt from a Parcel and TextTemplate arrays to the Parcelable
 * framework.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class TextTemplateCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		return readTextTemplate(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newTextTemplateArray(size);
	}

	public TextTemplate readTextTemplate(Parcel in)
	{
		return new TextTemplate(in);
	}

	public TextTemplate[] newTextTemplateArray(int size)
	{
		// Slots are null until the caller fills them.
		return new TextTemplate[size];
	}
}
