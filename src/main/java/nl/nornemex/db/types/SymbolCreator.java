/*
 * Reads Symbol objects back from a Parcel and creates Symbol arrays for the Parcelable framework.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class SymbolCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		return readSymbol(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newSymbolArray(size);
	}

	public Symbol readSymbol(Parcel in)
	{
		return new Symbol(in);
	}

	public Symbol[] newSymbolArray(int size)
	{
		// A size of zero gives an empty array; elements are otherwise null until filled.
		return new Symbol[size];
	}
}
