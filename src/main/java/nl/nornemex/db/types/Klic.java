/*
 * Plain holder for one row of the Klics table, with getters and setters only.
 */
package nl.nornemex.db.types;

import java.util.Date;

/**
 * A row of the Klics table: a downloaded KLIC map.
 */
public class Klic
{
	private long klicNumber;
	private String klicId;
	/**
	 * An int, 0 until set.
	 */
	private int sequenceNr;
	/**
	 * false on a new Klic.
	 */
	private boolean available;
	/**
	 * The same Date object is stored and returned, so changing it from outside changes this Klic.
	 */
	private Date lastUsed;
	/**
	 * Only the file name is kept as a String; no file is opened or checked here.
	 */
	private String zipFilename;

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

	public String getKlicId()
	{
		return klicId;
	}

	public void setKlicId(String klicId)
	{
		this.klicId = klicId;
	}

	public int getSequenceNr()
	{
		return sequenceNr;
	}

	public void setSequenceNr(int sequenceNr)
	{
		this.sequenceNr = sequenceNr;
	}

	public boolean isAvailable()
	{
		return available;
	}

	public void setAvailable(boolean available)
	{
		this.available = available;
	}

	public Date getLastUsed()
	{
		return lastUsed;
	}

	public void setLastUsed(Date lastUsed)
	{
		this.lastUsed = lastUsed;
	}

	public String getZipFilename()
	{
		return zipFilename;
	}

	public void setZipFilename(String zipFilename)
	{
		this.zipFilename = zipFilename;
	}
}
