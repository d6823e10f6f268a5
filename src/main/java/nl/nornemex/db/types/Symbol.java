/*
 * Holds one Symbols row, two long ids and two strings, and carries it across Android Parcels. It
 * does this through writeToParcel and the package-private Symbol(Parcel) constructor, which must
 * read longs and strings in exactly the order they were written.
 */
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
	private String symbolTemplateServerId;
	private String svgSymbolId;
	private long figureReferenceId;

	/**
	 * Both ids start at 0 and both strings at null until the setters run.
	 */
	public Symbol()
	{
	}

	/**
	 * The long, string, string, long order matters: swapping the two string reads would silently
	 * exchange the template server id and the svg id.
	 */
	Symbol(Parcel in)
	{
		symbolId = in.readLong();
		symbolTemplateServerId = in.readString();
		svgSymbolId = in.readString();
		figureReferenceId = in.readLong();
	}

	public long getSymbolId()
	{
		return symbolId;
	}

	public void setSymbolId(long symbolId)
	{
		this.symbolId = symbolId;
	}

	public String getSymbolTemplateServerId()
	{
		return symbolTemplateServerId;
	}

	public void setSymbolTemplateServerId(String symbolTemplateServerId)
	{
		this.symbolTemplateServerId = symbolTemplateServerId;
	}

	public String getSvgSymbolId()
	{
		return svgSymbolId;
	}

	public void setSvgSymbolId(String svgSymbolId)
	{
		this.svgSymbolId = svgSymbolId;
	}

	public long getFigureReferenceId()
	{
		return figureReferenceId;
	}

	public void setFigureReferenceId(long figureReferenceId)
	{
		this.figureReferenceId = figureReferenceId;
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
		dest.writeString(symbolTemplateServerId);
		dest.writeString(svgSymbolId);
		dest.writeLong(figureReferenceId);
	}
}
