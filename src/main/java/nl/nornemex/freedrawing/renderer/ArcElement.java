/*
 * Arc piece of a symbol, stored as start and end offsets from the symbol position plus radii and a
 * large-arc flag. draw adds the LabelShape's position to both endpoints and leaves the radii as
 * they are. It passes the view a copy of the paint, recoloured with the owner's highlight colour
 * when selected.
 */
package nl.nornemex.freedrawing.renderer;

import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;
import nl.nornemex.sketch.SvgPaint;

public class ArcElement extends ShapeElement {
	
	final ShapePath owner;
	
	public float startX;

	public float startY;

	public float endX;

	public float endY;

	public float radiusX;

	public float radiusY;

	public boolean largeArc;

	public ArcElement(ShapePath owner, float startX, float startY, float endX, float endY, float radiusX, float radiusY, boolean largeArc, SvgPaint paint) {
		super(owner);
		this.owner = owner;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.largeArc = largeArc;
		this.paint = paint;
		// Changes the caller's paint itself: its stroke width becomes its line width.
		this.paint.setStrokeWidth(paint.getLineWidth());
		
	}
		
	public void setPaint(SvgPaint paint) {
		this.paint = paint;
		// Like the constructor, this changes the given paint's stroke width to its line width.
		this.paint.setStrokeWidth(paint.getLineWidth());
	}
	
	public void setRotation(float rotate) {
		
	}
	
	public void draw(FreeDrawingView view, LabelShape s, boolean selected) {
		SvgPaint tmp = new SvgPaint(paint);

		if(selected) {
			tmp.setColor(owner.highlightColor);
		}

		view.addArc(startX + s.getPosition().x, startY + s.getPosition().y, endX + s.getPosition().x, endY + s.getPosition().y, radiusX, radiusY, largeArc, tmp);
	}
}
