/*
 * Line stored in paper coordinates, mapped through the view's matrix and drawn with the view's
 * shared highlight paint rather than a paint of its own.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;

class HighlightLine extends CanvasItem {
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	final FreeDrawingView view3;

	public HighlightLine(FreeDrawingView view, float startX, float startY, float endX, float endY) {
		super(view);
		this.view3 = view;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	@Override
	public void draw(Canvas canvas) {
		// Both ends are mapped in one call as two x,y pairs.
		float[] point = new float[]{startX, startY, endX, endY};
		view3.transform.getMatrix().mapPoints(point);
		canvas.drawLine(point[0], point[1], point[2], point[3], view3.highlightPaint);
	}
}
