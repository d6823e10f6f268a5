/*
 * Pairs an Android Path with its SvgPaint style and keeps a fixed reference to the ShapeGroup that
 * created it.
 */
package nl.nornemex.draw.figures;

import android.graphics.Path;

import nl.nornemex.sketch.SvgPaint;

class PathEntry {
	final ShapeGroup owner;
	public Path path;
	public SvgPaint style;
	
	PathEntry(ShapeGroup owner) {
		this.owner = owner;
	}
}
