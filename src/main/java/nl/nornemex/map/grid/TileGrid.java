/*
 * Divides a map area of given pixel width and height into a 2D array of Tile objects 256 pixels
 * square, giving each tile its pixel bounds and a URL built by putting its horizontal and vertical
 * indexes into a template. The constructor sets the sizes before createTiles, because the tile
 * counts must exist before the array is built. Later setWidth or setHeight calls update the counts
 * but do not rebuild the array. Iteration goes through TileGridIterator, and
 * groupTilesByVisibility splits the tiles into on-, near- and off-screen lists keyed by
 * ScreenRegion.
 */
package nl.nornemex.map.grid;

import android.graphics.Rect;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.nornemex.map.layer.ScreenRegion;
import nl.nornemex.map.tile.Tile;

public class TileGrid implements Iterable
{
	private static Pattern colPattern;
	private static Pattern rowPattern;
	private static Pattern zoomPattern;
	/**
	 * rows counts tiles across the width and is the first array index; columns counts tiles down
	 * the height and is the second index.
	 */
	int columns;
	int rows;
	private int tileWidth;
	private int tileHeight;
	private int totalWidth;
	private int totalHeight;
	private String urlTemplate;
	private int zoomFromUrl;
	Tile[][] tiles;

	static
	{
		colPattern = Pattern.compile("%col%");
		rowPattern = Pattern.compile("%row%");
		// Captures the single digit just before "_%col%_%row%", so a template ending in
		// "3_%col%_%row%.png" sets zoomFromUrl to 3. Without a match, zoomFromUrl keeps its
		// earlier value.
		zoomPattern = Pattern.compile("(\\d)_%col%_%row%");
	}

	public TileGrid(int width, int height, String urlTemplate,
			String description)
	{
		// The tile size must be set before setWidth and setHeight, because updateRows and
		// updateColumns divide by it.
		tileWidth = 256;
		tileHeight = 256;

		setWidth(width);
		setHeight(height);
		setUrlTemplate(urlTemplate);

		createTiles();
	}

	public int getTileWidth()
	{
		return this.tileWidth;
	}

	public int getTileHeight()
	{
		return this.tileHeight;
	}

	public int getWidth()
	{
		return this.totalWidth;
	}

	public void setWidth(int width)
	{
		this.totalWidth = width;
		updateRows();
	}

	public int getHeight()
	{
		return this.totalHeight;
	}

	public void setHeight(int height)
	{
		this.totalHeight = height;
		updateColumns();
	}

	private void updateColumns()
	{
		this.columns = ((int) Math.ceil((double) getHeight()
				/ getTileHeight()));
	}

	private void updateRows()
	{
		// Rounds up so that a partial tile still counts, for example a width of 600 gives 600/256
		// = 2.34, which becomes 3.
		this.rows = ((int) Math.ceil((double) getWidth()
				/ getTileWidth()));
	}

	public void setUrlTemplate(String url)
	{
		this.urlTemplate = url;
		Matcher zoomMatch = zoomPattern.matcher(url);
		if (zoomMatch.find())
			this.zoomFromUrl = Integer.parseInt(zoomMatch.group(1));
	}

	public String urlFor(int aCol, int aRow)
	{
		String urlfor = this.urlTemplate;
		Matcher matcher = colPattern.matcher(urlfor);
		// Only the first occurrence of each placeholder is replaced.
		urlfor = matcher.replaceFirst(Integer.toString(aCol));
		matcher = rowPattern.matcher(urlfor);
		urlfor = matcher.replaceFirst(Integer.toString(aRow));
		return urlfor;
	}

	private void createTiles()
	{
		int[] array =
		{ this.rows, this.columns };
		// The array is sized [rows][columns], so it is indexed tiles[horizontal][vertical].
		this.tiles = ((Tile[][]) Array.newInstance(Tile.class, array));

		// The tile at horizontal index c and vertical index r covers 256c to 256(c+1) across and
		// 256r to 256(r+1) down; c=1, r=2 gives Rect(256, 512, 512, 768). Edge tiles can extend
		// past the total size because the counts were rounded up.
		for (int r = 0; r < this.columns; r++)
		{
			int top = r * this.tileHeight;
			int bottom = top + this.tileHeight;
			for (int c = 0; c < this.rows; c++)
			{
				int left = this.tileWidth * c;
				int right = left + this.tileWidth;

				Tile t = new Tile();
				t.bounds = new Rect(left, top, right, bottom);
				t.setTemplate(urlFor(c, r));
				this.tiles[c][r] = t;
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void setUrls(boolean isNewBaseSet, ArrayList urls)
	{
		for (Tile t : (Iterable<Tile>) this)
			t.setUrls(isNewBaseSet, urls);
	}

	@Override
	public Iterator iterator()
	{
		return new TileGridIterator(this);
	}

	// sorts all tiles into on-screen, adjacent to the screen and off-screen
	public Map groupTilesByVisibility(Rect screenBounds, double displayScale,
			ArrayList tilesOnScreen)
	{
		double scale = displayScale;
		// Screen pixels are divided by the display scale to get map pixels, then by the tile size,
		// and the range is widened by one tile on each side. With scale 2, left 600 and right
		// 1200, columns 0 to 3 are covered (the end is exclusive).
		int firstVisCol = (int) (screenBounds.left / scale / this.tileWidth) - 1;
		int lastVisCol = (int) (screenBounds.right / scale / this.tileWidth) + 1;
		int firstVisRow = (int) (screenBounds.top / scale / this.tileHeight) - 1;
		int lastVisRow = (int) (screenBounds.bottom / scale / this.tileHeight) + 1;

		// First indexes are clamped into [0, count], but last indexes are only capped at the
		// count.
		firstVisCol = Math.min(Math.max(firstVisCol, 0), this.rows);
		lastVisCol = Math.min(lastVisCol, this.rows);
		firstVisRow = Math.min(Math.max(firstVisRow, 0), this.columns);
		lastVisRow = Math.min(lastVisRow, this.columns);

		ArrayList onScreen = new ArrayList();
		ArrayList nearScreen = new ArrayList();
		ArrayList offScreen = new ArrayList();

		// Only the column just left of the visible range counts as near, and only for vertical
		// indexes firstVisRow through lastVisRow; everything else to the left is off-screen.
		for (int c = 0; c < firstVisCol; c++)
		{
			boolean addImmediate = c == firstVisCol - 1;
			for (int r = 0; r < this.columns; r++)
				if ((addImmediate) && (r > firstVisRow - 1)
						&& (r < lastVisRow + 1))
					nearScreen.add(this.tiles[c][r]);
				else offScreen.add(this.tiles[c][r]);
		}
		// There is a near row above the range only when the range does not start at 0, and a near
		// row below only when lastVisRow is still inside the grid.
		boolean addImmediateHigh = firstVisRow != 0;
		boolean addImmediateLow = lastVisRow < this.columns;
		for (int c = firstVisCol; c < lastVisCol; c++)
		{
			// This stops before firstVisRow - 1, because that row is handled as near just below.
			for (int r = 0; r < firstVisRow - 1; r++)
				offScreen.add(this.tiles[c][r]);
			if (addImmediateHigh)
				nearScreen.add(this.tiles[c][(firstVisRow - 1)]);

			for (int r = firstVisRow; r < lastVisRow; r++)
			{
				Tile aTile = this.tiles[c][r];
				// contains compares by identity, since Tile does not override equals. Tiles
				// already on screen keep appending, and newly visible tiles are inserted at the
				// front of the list.
				if (tilesOnScreen.contains(aTile))
					onScreen.add(aTile);
				else onScreen.add(0, aTile);

			}
			if (addImmediateLow)
				nearScreen.add(this.tiles[c][lastVisRow]);

			// This starts past lastVisRow, which was already added as near.
			for (int r = lastVisRow + 1; r < this.columns; r++)
				offScreen.add(this.tiles[c][r]);
		}
		for (int c = lastVisCol; c < this.rows; c++)
		{
			boolean addImmediate = c == lastVisCol;
			for (int r = 0; r < this.columns; r++)
				if ((addImmediate) && (r > firstVisRow - 1)
						&& (r < lastVisRow + 1))
					nearScreen.add(this.tiles[c][r]);
				else offScreen.add(this.tiles[c][r]);
		}
		Map result = new HashMap();
		result.put(ScreenRegion.ON_SCREEN, onScreen);
		result.put(ScreenRegion.NEAR_SCREEN, nearScreen);
		result.put(ScreenRegion.OFF_SCREEN, offScreen);
		return result;
	}
}
