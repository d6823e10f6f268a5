/*
 * Keeps a list of TileGrids, one per zoom level. Level 0 is sized to the full map, and each later
 * level is derived from level 0 when it is added. setWidth and setHeight resize only the level-0
 * grid. levelForScale and scaleForLevel convert between a display scale and a power-of-two level.
 */
package nl.nornemex.map.grid;

import java.util.ArrayList;

public class ZoomPyramid
{
	private ArrayList grids;
	private int currentLevel;
	private int width;
	private int height;
	private static double LN2 = Math.log(2.0D);

	public ZoomPyramid()
	{
		this.grids = new ArrayList();
		this.width = 0;
		this.height = 0;
	}

	public void setWidth(int w)
	{
		this.width = w;
		if (this.grids.size() > 0)
			((TileGrid) this.grids.get(0)).setWidth(w);
	}

	public void setHeight(int h)
	{
		this.height = h;
		if (this.grids.size() > 0)
			((TileGrid) this.grids.get(0)).setHeight(h);
	}

	public void setSize(int w, int h)
	{
		setWidth(w);
		setHeight(h);
	}

	public void addUrlTemplate(String aUrlTemplate)
	{
		addLevel(aUrlTemplate, null);
	}

	// each further level halves the size of the base grid once more
	public void addLevel(String aUrlTemplate, String aDescription)
	{
		int newLevel = this.grids.size();
		int levelWidth = 0;
		int levelHeight = 0;
		if (newLevel > 0)
		{
			TileGrid previousGrid = (TileGrid) this.grids.get(0);
			// Shifting by the level halves the size once per level; a base width of 4096 gives
			// 1024 at level 2.
			levelWidth = previousGrid.getWidth() >> newLevel;
			levelHeight = previousGrid.getHeight() >> newLevel;
		}
		else
		{
			levelWidth = this.width;
			levelHeight = this.height;
		}
		appendGrid(levelWidth, levelHeight, aUrlTemplate, aDescription);
	}

	@SuppressWarnings("unchecked")
	public void appendGrid(int levelWidth, int levelHeight,
			String aUrlTemplate, String aDescription)
	{
		TileGrid newGrid = new TileGrid(levelWidth, levelHeight, aUrlTemplate,
				aDescription);

		this.grids.add(newGrid);
		// Each appended grid resets the current level to 0.
		setCurrentLevel(0);
	}

	public void setCurrentLevel(int level)
	{
		// Clamps the level to [0, size - 1]; with no grids this gives -1.
		this.currentLevel = Math.min(Math.max(level, 0), this.grids.size() - 1);
	}

	public int getCurrentLevel()
	{
		return this.currentLevel;
	}

	public TileGrid getCurrentGrid()
	{
		return (TileGrid) this.grids.get(this.currentLevel);
	}

	public ZoomLevel levelForScale(double scale)
	{
		// Level is minus the rounded log2 of the scale, and the leftover factor is scale times
		// 2^level. For example, 0.3 gives log2 of about -1.74, which rounds to -2, so level 2 with
		// levelScale 1.2.
		int intLevel = (int) (0L - Math.round(Math.log(scale)
				/ LN2));
		double levelScale = scale / Math.pow(2.0D, -intLevel);
		return new ZoomLevel(intLevel, levelScale);
	}

	public double scaleForLevel(double scale)
	{
		// Dividing by 2^-level multiplies the scale by 2^level for the current level.
		return scale / Math.pow(2.0D, -getCurrentLevel());
	}

	@SuppressWarnings("unchecked")
	public void setUrls(boolean isNewBaseSet, ArrayList urls)
	{
		for (TileGrid tilegrid : (ArrayList<TileGrid>) this.grids)
			tilegrid.setUrls(isNewBaseSet, urls);
	}
}
