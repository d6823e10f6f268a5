package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the Symbols table.
 */
public class Symbol implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new SymbolCreator();

	private long symbolId;
	private String name;
	private String value;
	private long groupId;

	public Symbol()
	{
	}

	Symbol(Parcel in)
	{
		symbolId = in.readLong();
		name = in.readString();
		value = in.readString();
		groupId = in.readLong();
	}

	public long getSymbolId()
	{
		return symbolId;
	}

	public void setSymbolId(long symbolId)
	{
		this.symbolId = symbolId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public long getGroupId()
	{
		return groupId;
	}

	public void setGroupId(long groupId)
	{
		this.groupId = groupId;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the Symbol(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(symbolId);
		dest.writeString(name);
		dest.writeString(value);
		dest.writeLong(groupId);
	}
}
