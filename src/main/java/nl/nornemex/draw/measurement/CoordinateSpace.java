package nl.nornemex.draw.measurement;

/**
 * Coordinate space of a selection.
 */
public enum CoordinateSpace
{
	/**
	 * Reordering the constants changes ordinal() results.
	 */
	Point, Line, World
}
