package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

import nl.nornemex.sketch.SvgPaint;

/**
 * CanvasItem - base class that provides helper methods 
 * for performing object transformations.
 */
abstract class CanvasItem
{
	/**
	 * Construct, initialise CanvasItem with containing view.
	 * @param view the FreeDrawingView.
	 */
	CanvasItem(FreeDrawingView view)
	{
		this.view = view;
	}

	/**
	* Subclasses must implement their draw.
	*
	* @param canvas the drawing surface to use.
    */ 
	abstract public void draw(Canvas canvas);
	
	/**
	 * Returns a copy of the paint with stroke width, dash intervals and
	 * text size mapped through the view's transform.
	 */
	protected SvgPaint scalePaint(SvgPaint paint) {
		// Works on a copy, so the caller's paint keeps its drawing-space sizes.
		SvgPaint ret = new SvgPaint(paint);
		// mapRadius scales a length by the matrix scale. For example, width 2 at zoom 3 becomes 6.
		ret.setStrokeWidth(view.transform.getMatrix ().mapRadius (ret.getStrokeWidth ()));
		PathEffect e = ret.getPathEffect ();
		if(e != null && e instanceof DashPathEffect) {
			// The new dash intervals come from the source paint's dash length and gap, each scaled
			// the same way as the stroke width.
			float dashLength = view.transform.getMatrix ().mapRadius (paint.getDashLength ());
			float dashGap = view.transform.getMatrix ().mapRadius (paint.getDashGap ());
			ret.setPathEffect (new DashPathEffect (new float[] {dashLength,dashGap},0));
		}
		ret.setTextSize (view.transform.getMatrix ().mapRadius (ret.getTextSize ()));	
		return ret;
	}

	final FreeDrawingView view;
}
