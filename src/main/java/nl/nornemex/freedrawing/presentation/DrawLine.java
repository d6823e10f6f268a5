/*
 * A line segment kept in model coordinates. Each draw call maps both ends through the view's
 * transform matrix, so setStart and setEnd show on the next draw. The paint is used as given.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;
import android.graphics.PointF;

import nl.nornemex.sketch.SvgPaint;

class DrawLine extends CanvasItem
{
	public DrawLine(FreeDrawingView view, PointF start, PointF end, SvgPaint paint) {
		super(view);
		this.view = view;
		// Copies are kept, so later changes to the caller's points leave this line alone.
		this.start = new PointF(start.x, start.y);
		this.end = new PointF(end.x, end.y);
		this.paint = paint;
	}

	@Override
	public void draw(Canvas canvas){
		float[] tmp = new float[] {start.x,start.y,end.x,end.y};
		view.transform.getMatrix ().mapPoints (tmp);
		canvas.drawLine(tmp[0],tmp[1],tmp[2],tmp[3],paint);
	}
	
	public void setStart(PointF start)
	{
		this.start.x = start.x; 
		this.start.y = start.y; 
	}

	public void setEnd(PointF end)
	{
		this.end.x = end.x; 
		this.end.y = end.y; 
	}
	
	final FreeDrawingView view;
	private PointF start,end;
	private SvgPaint paint;
}
