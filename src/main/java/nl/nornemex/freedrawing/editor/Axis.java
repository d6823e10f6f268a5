/*
 * Selects the X or Y coordinate when computing a point's grid cell index.
 */
package nl.nornemex.freedrawing.editor;

public enum Axis {X, Y}
