/*
 * Base for symbol pieces: holds the paint and the owning ShapePath, and each subclass draws itself
 * relative to a LabelShape's position.
 */
package nl.nornemex.freedrawing.renderer;

import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;
import nl.nornemex.sketch.SvgPaint;

public abstract class ShapeElement {
	
	public SvgPaint paint;
	
	final ShapePath owner;
	
	public ShapeElement(ShapePath owner) {
		this.owner = owner;
	}

	public abstract void draw(FreeDrawingView view, LabelShape s, boolean selected);
}
