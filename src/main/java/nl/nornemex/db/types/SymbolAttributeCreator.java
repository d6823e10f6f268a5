/*
 * Rebuilds SymbolAttribute objects from a Parcel; both untyped Creator methods forward to typed
 * public helpers that callers can also use directly.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class SymbolAttributeCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		return readSymbolAttribute(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newSymbolAttributeArray(size);
	}

	public SymbolAttribute readSymbolAttribute(Parcel in)
	{
		// Each call reads from the Parcel's current position, so values must come back in write
		// order.
		return new SymbolAttribute(in);
	}

	public SymbolAttribute[] newSymbolAttributeArray(int size)
	{
		return new SymbolAttribute[size];
	}
}
