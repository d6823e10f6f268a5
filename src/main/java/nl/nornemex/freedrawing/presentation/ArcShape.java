/*
 * Draws one arc of an oval as a canvas item. The box, angles, center flag and paint are fixed at
 * construction, and only the box is converted on each draw.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;
import android.graphics.RectF;

import nl.nornemex.sketch.SvgPaint;

/**
 * Arc of the oval in the box left, top, right, bottom, in document units; the box is mapped to
 * screen pixels on every draw, so the arc follows pan and zoom.
 */
class ArcShape extends CanvasItem {
	private float left;
	private float top;
	private float right;
	private float bottom;
	private float startAngle;
	private float sweepAngle;
	private boolean useCenter;
	private SvgPaint paint;

	public ArcShape(FreeDrawingView view, float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean useCenter, SvgPaint paint) {
		super(view);
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		this.useCenter = useCenter;
		this.paint = paint;
	}

	@Override
	public void draw(Canvas canvas) {
		// A new RectF is built on each draw, so mapRect changes the copy and the stored document
		// coordinates stay untouched.
		RectF oval = new RectF(left, top, right, bottom);
		view.transform.getMatrix().mapRect(oval);

		// The angles go to Android's drawArc unchanged, in degrees, while the paint passes through
		// scalePaint first.
		canvas.drawArc(oval, startAngle, sweepAngle, useCenter, scalePaint(paint));
	}
}
