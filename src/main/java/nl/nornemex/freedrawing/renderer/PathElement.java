/*
 * Polyline piece of a symbol. The constructor sets its first point and addPoint appends more, all
 * as offsets from the symbol position.
 */
package nl.nornemex.freedrawing.renderer;

import java.util.ArrayList;
import java.util.Iterator;

import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;
import nl.nornemex.sketch.SvgPaint;

public class PathElement extends ShapeElement {
	final ShapePath owner;

	public ArrayList points = new ArrayList();

	public PathElement(ShapePath owner, float startX, float startY, SvgPaint paint) {
		super(owner);
		this.owner = owner;
		Point2 p = new Point2(startX, startY);
		points.add(p);
		this.paint = paint;
		// Changes the given paint itself; in ShapePath this is the builder's shared paint until
		// endElement swaps in another through setPaint.
		this.paint.setStrokeWidth(paint.getLineWidth());
	}

	public void addPoint(float x, float y) {
		Point2 p = new Point2(x, y);
		points.add(p);
	}

	public void setPaint(SvgPaint paint) {
		this.paint = paint;
		this.paint.setStrokeWidth(paint.getLineWidth());
	}

	public void setRotation(float rotation) {
	}

	/**
	 * Returns new points shifted by the symbol position, so the stored offsets stay unchanged
	 * across draws.
	 */
	private ArrayList transformPoints(ArrayList points, LabelShape s) {
		ArrayList temp = new ArrayList();

		for(Iterator i = points.iterator(); i.hasNext(); ) {
			Point2 tmp = (Point2) i.next();
			temp.add(new Point2(s.getPosition().x + tmp.x, s.getPosition().y + tmp.y));
		}

		return temp;
	}
	
	public void draw(FreeDrawingView view, LabelShape s, boolean selected) {
		ArrayList tmp = transformPoints(points, s);
        // Copies the paint so that highlighting never changes the stored one.
        SvgPaint tmpPaint = new SvgPaint(paint);
		
		if(selected) {
			tmpPaint.setColor(owner.highlightColor);
		}

		view.addPath(tmp, tmpPaint);
	}

}
