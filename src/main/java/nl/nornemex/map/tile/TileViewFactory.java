/*
 * Creates a new TileView for each request; recycleTileView does nothing.
 */
package nl.nornemex.map.tile;

import android.content.Context;

public class TileViewFactory
{
	public TileView createTileView(Context context)
	{
		return new TileView(context);
	}

	public void recycleTileView(TileView view)
	{
	}
}
