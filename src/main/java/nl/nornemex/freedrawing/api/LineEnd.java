/*
 * Enum with three values, passed along with points when beginning or ending lines, measurements
 * and symbols.
 */
package nl.nornemex.freedrawing.api;

public enum LineEnd {

	None, 
	OnLine, 
	OnPoint
}
