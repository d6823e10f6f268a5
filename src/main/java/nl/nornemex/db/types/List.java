package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Date;

/**
 * A row of the Lists table: a choice list.
 */
public class List implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new ListCreator();

	private long listId;
	private String title;
	private int sortOrder;
	private String subtitle;
	private String notes;
	private String code;
	private String category;
	private Date createdAt;

	public List()
	{
	}

	List(Parcel in)
	{
		listId = in.readLong();
		title = in.readString();
		sortOrder = in.readInt();
		subtitle = in.readString();
		notes = in.readString();
		code = in.readString();
		category = in.readString();
		createdAt = (Date) in.readSerializable();
	}

	public long getListId()
	{
		return listId;
	}

	public void setListId(long listId)
	{
		this.listId = listId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public Date getCreatedAt()
	{
		return createdAt;
	}

	public void setCreatedAt(Date createdAt)
	{
		this.createdAt = createdAt;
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
		dest.writeString(title);
		dest.writeInt(sortOrder);
		dest.writeString(subtitle);
		dest.writeString(notes);
		dest.writeString(code);
		dest.writeString(category);
		dest.writeSerializable(createdAt);
	}
}
