/*
 * Holds one Lists row in memory and carries it across Android Parcels. The getters and setters
 * only store fields. writeToParcel and the List(Parcel) constructor form a pair that must keep the
 * same field order and types, with the Date timestamp going through Java serialization.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Date;

/**
 * A row of the Lists table: a choice list.
 */
public class List implements Parcelable
{
	/**
	 * Android looks up this static field by the name CREATOR when it unparcels a List; with the
	 * raw Creator type, createFromParcel hands back Object and callers must cast.
	 */
	public static final Parcelable.Creator CREATOR = new ListCreator();

	private long listId;
	private String name;
	private int dimensions;
	private String fieldValues;
	private String sort;
	private String fieldNames;
	private String link;
	private Date timestamp;

	/**
	 * Leaves every field at its Java default: listId and dimensions are 0, and the strings and the
	 * timestamp are null.
	 */
	public List()
	{
	}

	/**
	 * Package-private, so only code in this package can rebuild a List from a parcel; reading in
	 * any order other than writeToParcel's shifts every later field.
	 */
	List(Parcel in)
	{
		listId = in.readLong();
		name = in.readString();
		dimensions = in.readInt();
		fieldValues = in.readString();
		sort = in.readString();
		fieldNames = in.readString();
		link = in.readString();
		// readSerializable returns null when a null timestamp was written, so a List without a
		// timestamp survives the round trip.
		timestamp = (Date) in.readSerializable();
	}

	public long getListId()
	{
		return listId;
	}

	public void setListId(long listId)
	{
		this.listId = listId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getDimensions()
	{
		return dimensions;
	}

	public void setDimensions(int dimensions)
	{
		this.dimensions = dimensions;
	}

	public String getFieldValues()
	{
		return fieldValues;
	}

	public void setFieldValues(String fieldValues)
	{
		this.fieldValues = fieldValues;
	}

	public String getSort()
	{
		return sort;
	}

	public void setSort(String sort)
	{
		this.sort = sort;
	}

	public String getFieldNames()
	{
		return fieldNames;
	}

	public void setFieldNames(String fieldNames)
	{
		this.fieldNames = fieldNames;
	}

	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the List(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(listId);
		dest.writeString(name);
		dest.writeInt(dimensions);
		dest.writeString(fieldValues);
		dest.writeString(sort);
		dest.writeString(fieldNames);
		dest.writeString(link);
		dest.writeSerializable(timestamp);
	}
}
