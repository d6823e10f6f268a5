/*
 * Holds one Users row, an id with username and password strings, and carries it across Android
 * Parcels through writeToParcel and the User(Parcel) constructor.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the Users table: a local user of the app.
 */
public class User implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new UserCreator();

	private long userId;
	private String username;
	private String password;

	public User()
	{
	}

	/**
	 * Reads long, string, string; the two strings share a type, so only their order keeps username
	 * and password apart.
	 */
	User(Parcel in)
	{
		userId = in.readLong();
		username = in.readString();
		password = in.readString();
	}

	public long getUserId()
	{
		return userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the User(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(userId);
		dest.writeString(username);
		dest.writeString(password);
	}
}
