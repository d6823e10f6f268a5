/*
 * Enumerates three drawing modes; ordinals follow declaration order.
 */
package nl.nornemex.draw.activities;

public enum DrawMode
{
	Symbol,
	Line,
	Vereffen
}
