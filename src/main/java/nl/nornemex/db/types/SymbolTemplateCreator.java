/*
 * Rebuilds SymbolTemplate objects from a Parcel and allocates SymbolTemplate arrays for the
 * framework.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class SymbolTemplateCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		// Returned as Object because the class implements the raw Creator interface, not
		// Creator<SymbolTemplate>.
		return readSymbolTemplate(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newSymbolTemplateArray(size);
	}

	public SymbolTemplate readSymbolTemplate(Parcel in)
	{
		return new SymbolTemplate(in);
	}

	public SymbolTemplate[] newSymbolTemplateArray(int size)
	{
		return new SymbolTemplate[size];
	}
}
