/*
 * Keeps an ordered list of PointF vertices for a polyline, along with a style, a LineEditor layer,
 * a closed flag and a selection index. Each list edit (add, insert, remove, move) runs between
 * beginBatch and endBatch on the owning drawing. Style, closed flag and selection are plain
 * assignments. toPath turns the vertices into an Android Path, and splitAt cuts the line at a
 * vertex into two shapes.
 */
package nl.nornemex.draw.figures;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.sketch.SvgPaint;
import nl.nornemex.gomapforms.logic.LineEditor;

public class PolylineShape extends Figure2 {

	private List points = new ArrayList();
	
	private int selection;

	private final float tolerance = 0.001f;

	private SvgPaint style;

	private LineEditor layer;

	private boolean closed;
	
	public PolylineShape() {

	}
	
	public PolylineShape(Drawing d) {
		super(d);
	}

	public PolylineShape(Drawing d, LineEditor layer) {
		super(d);
		this.layer = layer;
	}
	
	/**
	 * Copies each vertex into a new PointF, so moving points on the copy leaves the source
	 * untouched; style and layer stay shared references.
	 */
	public PolylineShape(PolylineShape shape) {
		super(shape.getDrawing());
		
		List copy = new ArrayList();
		for(Object o : shape.points) {
			PointF p = (PointF)o;
			copy.add(new PointF(p.x, p.y));
		}
		this.points = copy;
		this.layer = shape.layer;
		this.style = shape.style;
		this.closed = shape.closed;
	}
	
	public void setSelection(int selection) {
		this.selection = selection;
	}
	
	public int getSelection() {
		return selection;
	}
	
	public void addPoint(PointF point) {
		getDrawing().beginBatch();
		points.add(point);
		getDrawing().endBatch();
	}
	
	public void insertPoint(int index, PointF point) {
		getDrawing().beginBatch();
		points.add(index, point);
		getDrawing().endBatch();
	}
	
	public PointF getPoint(int index) {
		return (PointF)points.get(index);
	}
	
	/**
	 * Returns the live list, so changes made through it happen outside the batch calls.
	 */
	public List getPoints() {
		return points;
	}
	
	public int getPointCount() {
		return points.size();
	}
	
	public void removePoint(PointF point) {
		getDrawing().beginBatch();
		points.remove(point);
		getDrawing().endBatch();
	}
	
	public void removePointAt(int index) {
		getDrawing().beginBatch();
		points.remove(index);
		getDrawing().endBatch();
	}

	@Override
	public void accept(FigureVisitor visitor) {
		visitor.visitPolyline(this);
	}

	/**
	 * When no vertex lies within tolerance (-1), or the hit is the first or last vertex, this
	 * returns null. With five vertices split at index 2, the new shape gets vertices 2, 3 and 4
	 * and this one keeps 0, 1 and 2, so both share the same PointF object at the cut. Removal runs
	 * from the end down so lower indices stay valid.
	 */
	public PolylineShape splitAt(PointF point2) {
		int splitIndex = this.findNearestIndex(point2, tolerance);
		if (splitIndex < 1 || splitIndex == points.size() - 1) {
			return null;
		}
		
		PolylineShape l = null;
			int end = getPointCount();
			
			l = new PolylineShape(getDrawing());
			
			for (int i = splitIndex; i < end; i++) {
				l.addPoint(getPoint(i));
			}
			// Remove points 1..n from lead
			for (int i = end - 1; i > splitIndex; i--) {
				removePointAt(i);
			}
		
		return l;
	}
	
	/**
	 * An empty list gives an empty Path, and a single point gives only a moveTo.
	 */
	public Path toPath() {
		Path retVal = new Path();
		
		for(int i = 0; i < points.size(); ++i) {
			if(i == 0) {
				retVal.moveTo(((PointF)points.get(i)).x, ((PointF)points.get(i)).y);
			}
			else {
				retVal.lineTo(((PointF)points.get(i)).x, ((PointF)points.get(i)).y);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Returns the first index, not the closest, whose point is strictly nearer than tolerance, or
	 * -1 when none is.
	 */
	public int findNearestIndex(PointF point, float tolerance) {
		for(int i = 0; i < points.size(); ++i) {
			if(GeometryUtils.distance(point, (PointF)points.get(i)) < tolerance) return i;
		}
		
		return -1;
	}
	
	public int indexOfPoint(PointF point) {
		return points.indexOf(point);
	}

	public int indexOfCoordinates(PointF point) {
		for(int i = 0; i < points.size(); ++i) {
			PointF p = (PointF)points.get(i);
			if (point.equals(p.x, p.y)) {
				return i;
			}
		}
		return -1;
	}
	
	public void movePoint(int index, float x, float y) {
		getDrawing().beginBatch();
		// Mutates the stored PointF in place, so every holder of that object sees the new
		// coordinates, including a shape that shares a vertex after splitAt.
		PointF point = (PointF)points.get(index);
		point.x = x;
		point.y = y;
		points.set(index, point);
		getDrawing().endBatch();
	}

	public SvgPaint getStyle() {
		return style;
	}

	public void setStyle(SvgPaint style) {
		this.style = style;
	}

	public LineEditor getLayer() {
		return layer;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}
	
	public boolean isClosed() {
		return closed;
	}

}
