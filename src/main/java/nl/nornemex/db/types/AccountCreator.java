/*
 * Rebuilds Account objects from a Parcel: the raw createFromParcel and newArray overrides forward
 * to typed helpers that call the Account(Parcel) constructor or allocate an Account array.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for Account; reading is delegated to the Account(Parcel) constructor.
 */
final class AccountCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel in)
	{
		return readAccount(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newAccountArray(size);
	}

	public Account readAccount(Parcel in)
	{
		return new Account(in);
	}

	public Account[] newAccountArray(int size)
	{
		return new Account[size];
	}
}
