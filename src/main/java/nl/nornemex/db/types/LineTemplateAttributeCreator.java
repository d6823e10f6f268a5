/*
 * Recreates LineTemplateAttribute objects from an Android Parcel and allocates arrays of them for
 * the untyped Parcelable.Creator interface.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class LineTemplateAttributeCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		return readLineTemplateAttribute(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newLineTemplateAttributeArray(size);
	}

	public LineTemplateAttribute readLineTemplateAttribute(Parcel in)
	{
		// Reading is delegated to the Parcel constructor, which must read values in the order they
		// were written.
		return new LineTemplateAttribute(in);
	}

	public LineTemplateAttribute[] newLineTemplateAttributeArray(int size)
	{
		return new LineTemplateAttribute[size];
	}
}
