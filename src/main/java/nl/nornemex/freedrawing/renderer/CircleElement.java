/*
 * Circle piece of a symbol whose centre is an offset from the symbol position. draw works on a
 * copy of the paint, so recolouring a selected circle with the owner's highlight colour leaves the
 * stored paint unchanged.
 */
package nl.nornemex.freedrawing.renderer;

import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;
import nl.nornemex.sketch.SvgPaint;

public class CircleElement extends ShapeElement {

	final ShapePath owner;

	public float offsetX;

	public float offsetY;

	public float radius;

	public CircleElement(ShapePath owner, float offsetX, float offsetY, float radius, SvgPaint paint) {
		super(owner);
		this.owner = owner;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.radius = radius;
		this.paint = paint;
		// Changes the caller's paint itself: its stroke width becomes its line width.
		this.paint.setStrokeWidth(paint.getLineWidth());
	}


	public void draw(FreeDrawingView view, LabelShape s, boolean selected) {
        SvgPaint tmp = new SvgPaint(paint);

		if(selected) {
			tmp.setColor(owner.highlightColor);
		}

		view.addCircle(s.getPosition().x + offsetX, s.getPosition().y + offsetY, radius, tmp);
	}

}
