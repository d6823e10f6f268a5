package nl.nornemex.db.types;

import java.util.Date;

/**
 * A row of the Klics table: a downloaded KLIC map.
 */
public class Klic
{
	private long klicNumber;
	private String name;
	private int level;
	private boolean enabled;
	private Date expiryDate;
	private String note;

	public Klic()
	{
	}

	public long getKlicNumber()
	{
		return klicNumber;
	}

	public void setKlicNumber(long klicNumber)
	{
		this.klicNumber = klicNumber;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public Date getExpiryDate()
	{
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate)
	{
		this.expiryDate = expiryDate;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}
}
