/*
 * Plain holder pairing an integer zoom level with its leftover scale factor.
 */
package nl.nornemex.map.grid;

public class ZoomLevel
{
	public int level;
	public double scale;

	public ZoomLevel()
	{
	}

	public ZoomLevel(int levelHere, double scaleHere)
	{
		this.level = levelHere;
		this.scale = scaleHere;
	}
}
