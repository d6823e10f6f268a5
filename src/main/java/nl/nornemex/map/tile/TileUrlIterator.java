/*
 * Produces URLs for one Tile by filling its %layer% placeholder with the current layer value. next
 * does not move the index, so callers must call Tile.advance between values.
 */
package nl.nornemex.map.tile;

import java.util.Iterator;

class TileUrlIterator implements Iterator<String>
{
	final Tile tile;

	TileUrlIterator(Tile tile)
	{
		this.tile = tile;
	}

	@Override
	public String next()
	{
		return nextUrl();
	}

	@Override
	public boolean hasNext()
	{
		return !tile.atEnd;
	}

	public String nextUrl()
	{
		// Any exception, such as a missing matcher or an index past the list end, yields null.
		String url = null;
		try
		{
			url = tile.matcher.replaceFirst((String) tile.urls.get(tile.urlIndex));
		}
		catch(Exception localException)
		{
		}
		return url;
	}

	@Override
	public void remove()
	{
	}
}
