/*
 * Canvas item that draws a circle at a model-space point. Both the centre and the radius pass
 * through the view's transform matrix, so the dot grows and shrinks with zoom. The paint goes
 * through scalePaint before drawing.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;

import nl.nornemex.sketch.SvgPaint;

class PointMarker extends CanvasItem
{

	public PointMarker(FreeDrawingView freedrawingview, float f, float f1, float f2, SvgPaint svgpaint)
	{
		super(freedrawingview);
		view = freedrawingview;
		x = f;
		y = f1;
		radius = f2;
		paint = svgpaint;
	}

	@Override
	public void draw(Canvas canvas)
	{
		float af[] = {
			x, y
		};
		view.transform.getMatrix().mapPoints(af);
		float f = view.transform.getMatrix().mapRadius(radius);
		SvgPaint svgpaint = scalePaint(paint);
		canvas.drawCircle(af[0], af[1], f, svgpaint);
	}

	final FreeDrawingView view;
	private float x;
	private float y;
	private float radius;
	private SvgPaint paint;
}
