/*
 * Straight-line piece of a symbol, rotated once when built. It is then drawn offset by the symbol
 * position, using a copy of its paint that is highlighted when selected.
 */
package nl.nornemex.freedrawing.renderer;

import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;
import nl.nornemex.sketch.SvgPaint;

public class LineElement extends ShapeElement {

	final ShapePath owner;

	public float x1;

	public float y1;

	public float x2;

	public float y2;

	public LineElement(ShapePath owner, float startX, float startY, float stopX, float stopY, SvgPaint paint, float rotate) {
		super(owner);
		this.owner = owner;

		// Rotates both ends by rotate degrees about the segment midpoint, keeping length and
		// midpoint: (0,0)-(2,0) at 90 becomes (1,-1)-(1,1). Later rotation changes do not affect a
		// line already built.
		float xMid = (stopX + startX) / 2;
		float yMid = (stopY + startY) / 2;

		double c = Math.cos(Math.toRadians(rotate));
		double s = Math.sin(Math.toRadians(rotate));

		this.x1 = (float) (c * (startX - xMid) - s * (startY - yMid)) + xMid;
		this.y1 = (float) (s * (startX - xMid) + c * (startY - yMid)) + yMid;
		this.x2 = (float) (c * (stopX - xMid) - s * (stopY - yMid)) + xMid;
		this.y2 = (float) (s * (stopX - xMid) + c * (stopY - yMid)) + yMid;

		this.paint = paint;
		// Changes the caller's paint itself: its stroke width becomes its line width.
		this.paint.setStrokeWidth(paint.getLineWidth());
	}

	public void draw(FreeDrawingView view, LabelShape s, boolean selected) {
        SvgPaint tmp = new SvgPaint(paint);

        if(selected) {
            tmp.setColor(owner.highlightColor);
        }

        view.addLine(x1 + s.getPosition().x, y1 + s.getPosition().y, x2 + s.getPosition().x, y2 + s.getPosition().y, tmp);

    }
}
