/*
 * Holds one row of the Accounts table with plain getters and setters and lets it travel in a
 * Parcel. writeToParcel writes the eight fields in a fixed order, and the package-private
 * Account(Parcel) constructor, reached through CREATOR, reads them back in that same order. Parcel
 * reads by position, so adding or reordering a field needs the same change on both sides, or every
 * later field is read as the wrong type. Booleans travel as the ints 1 and 0.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the Accounts table: a server login of one local user.
 */
public class Account implements Parcelable
{
	/**
	 * Android's Parcelable convention looks up this public static field by name; it is raw-typed,
	 * so createFromParcel hands back Object.
	 */
	public static final Parcelable.Creator CREATOR = new AccountCreator();

	private long accountNumber;
	private long userId;
	private String name;
	private String gwsCompanyName;
	private String gmfUserName;
	private String gmfPassword;
	private boolean localDeleteAllowed;
	private boolean joulzKb;

	/**
	 * Assigns nothing: the Strings start null, the numbers 0 and the flags false.
	 */
	public Account()
	{
	}

	/**
	 * Package-private, so code outside this package rebuilds an Account through CREATOR.
	 */
	Account(Parcel in)
	{
		accountNumber = in.readLong();
		userId = in.readLong();
		name = in.readString();
		gwsCompanyName = in.readString();
		gmfUserName = in.readString();
		gmfPassword = in.readString();
		// Any nonzero int reads as true, which matches the 1 or 0 that writeToParcel writes.
		localDeleteAllowed = in.readInt() != 0;
		joulzKb = in.readInt() != 0;
	}

	public long getAccountNumber()
	{
		return accountNumber;
	}

	public void setAccountNumber(long accountNumber)
	{
		this.accountNumber = accountNumber;
	}

	public long getUserId()
	{
		return userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getGwsCompanyName()
	{
		return gwsCompanyName;
	}

	public void setGwsCompanyName(String gwsCompanyName)
	{
		this.gwsCompanyName = gwsCompanyName;
	}

	public String getGmfUserName()
	{
		return gmfUserName;
	}

	public void setGmfUserName(String gmfUserName)
	{
		this.gmfUserName = gmfUserName;
	}

	public String getGmfPassword()
	{
		return gmfPassword;
	}

	public void setGmfPassword(String gmfPassword)
	{
		this.gmfPassword = gmfPassword;
	}

	public boolean isLocalDeleteAllowed()
	{
		return localDeleteAllowed;
	}

	public void setLocalDeleteAllowed(boolean localDeleteAllowed)
	{
		this.localDeleteAllowed = localDeleteAllowed;
	}

	public boolean isJoulzKb()
	{
		return joulzKb;
	}

	public void setJoulzKb(boolean joulzKb)
	{
		this.joulzKb = joulzKb;
	}

	/**
	 * No column holds this setting, so sketching is never disabled for an account.
	 */
	public boolean isSketchDisabled()
	{
		return false;
	}

	/**
	 * No column holds this setting, so an account never counts as registered.
	 */
	public boolean isRegistered()
	{
		return false;
	}

	@Override
	public int describeContents()
	{
		// 0 means the parcelled data holds no file descriptors.
		return 0;
	}

	/**
	 * Writes the fields in the order the Account(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(accountNumber);
		dest.writeLong(userId);
		dest.writeString(name);
		dest.writeString(gwsCompanyName);
		dest.writeString(gmfUserName);
		dest.writeString(gmfPassword);
		dest.writeInt(localDeleteAllowed ? 1 : 0);
		dest.writeInt(joulzKb ? 1 : 0);
	}
}
