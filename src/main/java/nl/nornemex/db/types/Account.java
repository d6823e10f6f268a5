package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the Accounts table: a server login of one local user.
 */
public class Account implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new AccountCreator();

	private long accountNumber;
	private long openingBalance;
	private String holderName;
	private String bankCode;
	private String iban;
	private String currency;
	private boolean active;
	private boolean archived;

	public Account()
	{
	}

	Account(Parcel in)
	{
		accountNumber = in.readLong();
		openingBalance = in.readLong();
		holderName = in.readString();
		bankCode = in.readString();
		iban = in.readString();
		currency = in.readString();
		active = in.readInt() != 0;
		archived = in.readInt() != 0;
	}

	public long getAccountNumber()
	{
		return accountNumber;
	}

	public void setAccountNumber(long accountNumber)
	{
		this.accountNumber = accountNumber;
	}

	public long getOpeningBalance()
	{
		return openingBalance;
	}

	public void setOpeningBalance(long openingBalance)
	{
		this.openingBalance = openingBalance;
	}

	public String getHolderName()
	{
		return holderName;
	}

	public void setHolderName(String holderName)
	{
		this.holderName = holderName;
	}

	public String getBankCode()
	{
		return bankCode;
	}

	public void setBankCode(String bankCode)
	{
		this.bankCode = bankCode;
	}

	public String getIban()
	{
		return iban;
	}

	public void setIban(String iban)
	{
		this.iban = iban;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isArchived()
	{
		return archived;
	}

	public void setArchived(boolean archived)
	{
		this.archived = archived;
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
		return 0;
	}

	/**
	 * Writes the fields in the order the Account(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(accountNumber);
		dest.writeLong(openingBalance);
		dest.writeString(holderName);
		dest.writeString(bankCode);
		dest.writeString(iban);
		dest.writeString(currency);
		dest.writeInt(active ? 1 : 0);
		dest.writeInt(archived ? 1 : 0);
	}
}
