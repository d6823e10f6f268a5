/*
 * Groups the pieces of a symbol: paths and text elements, each wrapped with its SvgPaint style in
 * an entry that points back to this group. The group is placed at a position with an angle and a
 * SymbolDescription layer, and visitors receive it through visitSymbol.
 */
package nl.nornemex.draw.figures;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

import nl.nornemex.sketch.SvgPaint;
import nl.nornemex.sketch.TextElement;
import nl.nornemex.gomapforms.logic.SymbolDescription;

public class ShapeGroup extends Figure2 {

	private PointF position;
	private ArrayList paths = new ArrayList();
	private ArrayList shapes = new ArrayList();

	/**
	 * The angle starts at 0 until setAngle is called.
	 */
	private float angle = 0;
	private SymbolDescription layer;
	private String label;

	public ShapeGroup() {

	}
	
	public ShapeGroup(Drawing d, SymbolDescription layer) {
		super(d);
		this.layer = layer;
	}

	/**
	 * Copies the position into a new PointF but shares the path and shape lists with the source,
	 * so adding or clearing entries in one group changes the other as well.
	 */
	public ShapeGroup(ShapeGroup other) {
		this.position = new PointF(other.position.x, other.position.y);
		this.paths = other.paths;
		this.shapes = other.shapes;
		this.angle = other.angle;
		this.layer = other.layer;
		this.label = other.label;
	}

	@Override
	public void accept(FigureVisitor v) {
		v.visitSymbol(this);
	}

	/**
	 * Hands the old and new position to the drawing before storing the new one; setPositionQuietly
	 * stores it without that call.
	 */
	public void setPosition(PointF p) {
		getDrawing().movePoint(position, p);
		position = p;
	}
	
	public void setPositionQuietly(PointF p) {
		position = p;
	}

	public PointF getPosition() {
		return position;
	}
	
	/**
	 * Clears only the paths; text shapes stay.
	 */
	public void clearPaths() {
		paths.clear();
	}
	
	public void addPath(Path path, SvgPaint style) {
		PathEntry path_entry = new PathEntry(this);
		path_entry.style = style;
		path_entry.path = path;
		paths.add(path_entry);
	}
	
	public void addShape(TextElement shape, SvgPaint style) {
		ShapeEntry shape_entry = new ShapeEntry(this);
		shape_entry.style = style;
		shape_entry.shape = shape;
		shapes.add(shape_entry);
	}
	
	
	public int getPathCount() {
		return paths.size();
	}
	
	public Path getPath(int i) {
		return ((PathEntry)paths.get(i)).path;
	}
	
	public SvgPaint getPathStyle(int i) {
		return ((PathEntry)paths.get(i)).style;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public SymbolDescription getLayer() {
		return layer;
	}

}
