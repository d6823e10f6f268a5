/*
 * Receives path commands: reset, move, line, close, a matrix transform, and absolute and relative
 * SVG-style arcs taking radii, x-axis rotation, large-arc and sweep flags and an end point; each
 * may throw SvgException.
 */
package nl.nornemex.sketch;

import android.graphics.Matrix;

public abstract interface TransformTarget {

	public void reset() throws SvgException;

	public void moveTo(float x, float y) throws SvgException;

	public void arcTo(float rx, float ry, float rotation, boolean largeArc, boolean sweep,
		float x, float y) throws SvgException;

	public void transform(Matrix conditionalMatrix) throws SvgException;

	public void close() throws SvgException;

	public void lineTo(float x, float y) throws SvgException;

	public void relativeArcTo(float rx, float ry, float rotation, boolean largeArc, boolean sweep,
		float x, float y) throws SvgException;
}
