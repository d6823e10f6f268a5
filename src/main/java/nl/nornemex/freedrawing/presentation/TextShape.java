/*
 * Text anchored at a paper point that is mapped to view pixels on each draw; as with
 * Canvas.drawText, the mapped y is the baseline, and the paint comes from scalePaint.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;
import nl.nornemex.sketch.SvgPaint;

class TextShape extends CanvasItem {
	private float x;
	private float y;
	private String text;
	private SvgPaint paint;
	final FreeDrawingView view8;

	public TextShape(FreeDrawingView view, float x, float y, String text, SvgPaint paint) {
		super(view);
		this.view8 = view;
		this.x = x;
		this.y = y;
		this.text = text;
		this.paint = paint;
	}

	@Override
	public void draw(Canvas canvas) {
		float[] point = new float[]{x, y};
		view8.transform.getMatrix().mapPoints(point);

		SvgPaint newPaint = scalePaint(paint);

		canvas.drawText(text, point[0], point[1], newPaint);
	}

}
