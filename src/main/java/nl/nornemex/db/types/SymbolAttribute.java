/*
 * Holds one SymbolAttributes row, a string value tied to a symbol id and a template server id, and
 * copies it across Android Parcels. writeToParcel and the SymbolAttribute(Parcel) constructor must
 * keep the same long, string, long, string order.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the SymbolAttributes table.
 */
public class SymbolAttribute implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new SymbolAttributeCreator();

	private long attributeId;
	private String symbolTemplateServerId;
	private long symbolId;
	private String value;

	public SymbolAttribute()
	{
	}

	/**
	 * Each read takes the next item in the parcel, so this must match writeToParcel exactly; a
	 * null string written there reads back as null here.
	 */
	SymbolAttribute(Parcel in)
	{
		attributeId = in.readLong();
		symbolTemplateServerId = in.readString();
		symbolId = in.readLong();
		value = in.readString();
	}

	public long getAttributeId()
	{
		return attributeId;
	}

	public void setAttributeId(long attributeId)
	{
		this.attributeId = attributeId;
	}

	public String getSymbolTemplateServerId()
	{
		return symbolTemplateServerId;
	}

	public void setSymbolTemplateServerId(String symbolTemplateServerId)
	{
		this.symbolTemplateServerId = symbolTemplateServerId;
	}

	public long getSymbolId()
	{
		return symbolId;
	}

	public void setSymbolId(long symbolId)
	{
		this.symbolId = symbolId;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the SymbolAttribute(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(attributeId);
		dest.writeString(symbolTemplateServerId);
		dest.writeLong(symbolId);
		dest.writeString(value);
	}
}
