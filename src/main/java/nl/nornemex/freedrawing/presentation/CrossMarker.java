/*
 * Canvas item that draws a circle with a cross through its centre. The centre is stored in model
 * coordinates and mapped through the view's transform matrix on every draw. The size is not mapped
 * and stays in screen units, so the marker keeps the same size while zooming.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;
import android.graphics.PointF;

import nl.nornemex.sketch.SvgPaint;

class CrossMarker extends CanvasItem
{

	public CrossMarker(FreeDrawingView freedrawingview, float f, float f1, float f2, SvgPaint svgpaint)
	{
		super(freedrawingview);
		view = freedrawingview;
		x = f;
		y = f1;
		size = f2;
		paint = svgpaint;
	}

	@Override
	public void draw(Canvas canvas)
	{
		float af[] = {
			x, y
		};
		view.transform.getMatrix().mapPoints(af);
		canvas.drawCircle(af[0], af[1], size, paint);
		canvas.drawLine(af[0] + size, af[1], af[0] - size, af[1], paint);
		canvas.drawLine(af[0], af[1] + size, af[0], af[1] - size, paint);
	}

	/**
	 * Takes model coordinates, which the next draw maps to the screen.
	 */
	public void setCenter(PointF pointf)
	{
		x = pointf.x;
		y = pointf.y;
	}

	final FreeDrawingView view;
	private float x;
	private float y;
	private float size;
	private SvgPaint paint;
}
