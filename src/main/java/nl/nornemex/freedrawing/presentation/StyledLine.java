/*
 * Line segment between two paper points, mapped to view pixels on each draw and stroked with its
 * own paint after scalePaint.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;
import nl.nornemex.sketch.SvgPaint;

class StyledLine extends CanvasItem {
	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private SvgPaint paint;
	final FreeDrawingView view4;

	public StyledLine(FreeDrawingView view, float x1, float y1, float x2, float y2, SvgPaint paint) {
		super(view);
		this.view4 = view;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.paint = paint;
	}

	@Override
	public void draw(Canvas canvas) {
		float[] point = new float[]{x1, y1, x2, y2};

		// Both end points are mapped in one call as two pairs.
		view4.transform.getMatrix().mapPoints(point);

		SvgPaint newPaint = scalePaint(paint);

		canvas.drawLine(point[0], point[1], point[2], point[3], newPaint);
	}
}
