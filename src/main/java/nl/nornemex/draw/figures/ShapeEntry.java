package nl.nornemex.draw.figures;

import nl.nornemex.sketch.SvgPaint;
import nl.nornemex.sketch.TextElement;

/**
 * One text element and its paint inside a ShapeGroup. The owner is fixed when the entry is built.
 */
class ShapeEntry {
	final ShapeGroup owner;
	public TextElement shape;
	public SvgPaint style;
	
	ShapeEntry(ShapeGroup owner) {
		this.owner = owner;
	}
}
