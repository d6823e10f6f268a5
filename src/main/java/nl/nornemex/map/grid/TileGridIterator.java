package nl.nornemex.map.grid;

import java.util.Iterator;

import nl.nornemex.map.tile.Tile;

/**
 * Walks a TileGrid's tile array by the first index and then the second, reading the grid's
 * package-private rows, columns and tiles directly. hasNext turns false once the first index
 * reaches rows. remove does nothing.
 */
class TileGridIterator implements Iterator<Tile>
{
	final TileGrid grid;
	int row;
	int column;

	TileGridIterator(TileGrid grid)
	{
		this.grid = grid;
		this.column = 0;
		this.row = 0;
	}

	@Override
	public Tile next()
	{
		return nextTile();
	}

	@Override
	public boolean hasNext()
	{
		return this.row < this.grid.rows;
	}

	public Tile nextTile()
	{
		Tile localTile = this.grid.tiles[this.row][this.column];
		this.column += 1;
		// When the second index reaches columns, it wraps to 0 and the first index moves on.
		if (this.column == this.grid.columns)
		{
			this.column = 0;
			this.row += 1;
		}
		return localTile;
	}

	@Override
	public void remove()
	{
	}
}
