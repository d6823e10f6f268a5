/*
 * Recreates User objects from a Parcel and allocates User arrays for Parcelable.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		return readUser(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newUserArray(size);
	}

	public User readUser(Parcel in)
	{
		// Reads in the order the User was written to the Parcel.
		return new User(in);
	}

	public User[] newUserArray(int size)
	{
		return new User[size];
	}
}
