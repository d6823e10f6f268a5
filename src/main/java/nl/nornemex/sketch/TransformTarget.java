package nl.nornemex.sketch;

import android.graphics.Matrix;

/**
 * arcTo and relativeArcTo follow SVG arc parameter order: radii, x-axis rotation, large-arc and
 * sweep flags, then end point.
 */
public abstract interface TransformTarget {

	public void reset();

	public void moveTo(float x, float y);

	public void arcTo(float rx, float ry, float rotation, boolean largeArc, boolean sweep,
		float x, float y);

	public void transform(Matrix conditionalMatrix);

	public void close();

	public void lineTo(float x, float y);

	public void relativeArcTo(float rx, float ry, float rotation, boolean largeArc, boolean sweep,
		float x, float y);
}
