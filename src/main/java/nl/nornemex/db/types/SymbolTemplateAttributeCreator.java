/*
 * Recreates SymbolTemplateAttribute objects from a Parcel and allocates arrays of them, forwarding
 * the two untyped Parcelable.Creator methods to typed helpers.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class SymbolTemplateAttributeCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		return readSymbolTemplateAttribute(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newSymbolTemplateAttributeArray(size);
	}

	public SymbolTemplateAttribute readSymbolTemplateAttribute(Parcel in)
	{
		// All field reading happens in the type's Parcel constructor, which must match its write
		// order.
		return new SymbolTemplateAttribute(in);
	}

	public SymbolTemplateAttribute[] newSymbolTemplateAttributeArray(int size)
	{
		return new SymbolTemplateAttribute[size];
	}
}
