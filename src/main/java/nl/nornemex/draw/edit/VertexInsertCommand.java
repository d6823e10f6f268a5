package nl.nornemex.draw.edit;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.tools.UndoableTool;

/**
 * Command that removes the vertex at the specified location from all polylines
 */
public class VertexInsertCommand extends UndoableTool {
	private Drawing drawing;
	private PointF point;
	List vertexRefs = new ArrayList();
	private List connectors;
	private Map removedPoints = new HashMap();

	/**
	 * The references are captured at construction, so the polylines must not change before
	 * markApplied runs.
	 */
	public VertexInsertCommand(Drawing drawing, PointF point) {
		this.drawing = drawing;
		this.point = point;

		// get vertices in all polylines that will be removed
		List figs = drawing.findPolylinesAt(point);
		Iterator it = figs.iterator();
		while (it.hasNext()) {
			PolylineShape shape = (PolylineShape) it.next();
			VertexRef ref = new VertexRef(this);
			vertexRefs.add(ref);
			ref.shape = shape;
			// The index is used directly with remove(int) and add(int, point).
			ref.index = shape.indexOfPoint(point);
			// a polyline of two points is removed as a whole
			if (shape.getPointCount() == 2) {
				ref.inserted = true;
			}
		}

	}

	@Override
	public void markApplied() {
		drawing.beginBatch();

		// remove the point from each polyline
		Iterator it = vertexRefs.iterator();
		while (it.hasNext()) {
			VertexRef ref = (VertexRef) it.next();
			if (ref.inserted) {
				drawing.removeFigure(ref.shape);
			} else {
				// Removes by index, not by object.
				removedPoints.put(ref, ref.shape.getPoints().remove(ref.index));
			}
		}

		// remove all dimensions that are not needed anymore
		connectors = drawing.findIsolatedSegments();
		for (Dimension d : (List<Dimension>) connectors) {
			drawing.removeFigure(d);
		}

		super.markApplied();

		drawing.endBatch();
	}

	@Override
	public void undo() {
		drawing.beginBatch();

		// insert the point again, or restore the removed polylines
		Iterator it = vertexRefs.iterator();
		while (it.hasNext()) {
			VertexRef ref = (VertexRef) it.next();
			if (ref.inserted) {
				drawing.addFigure(ref.shape);
			} else {
				// The point goes back at its old index, in the same order it was removed.
				ref.shape.getPoints().add(ref.index, (PointF) removedPoints.get(ref));
			}
		}

		// re-insert connectors
		for (Dimension d : (List<Dimension>) connectors) {
			drawing.addFigure(d);
		}

		super.undo();

		drawing.endBatch();
	}

	@Override
	public void redo() {
		drawing.beginBatch();

		// remove the point from each polyline again
		Iterator it = vertexRefs.iterator();
		while (it.hasNext()) {
			VertexRef ref = (VertexRef) it.next();
			if (ref.inserted) {
				drawing.removeFigure(ref.shape);
			} else {
				ref.shape.getPoints().remove(ref.index);
			}
		}

		// remove connnectors
		for (Dimension d : (List<Dimension>) connectors) {
			drawing.removeFigure(d);
		}

		super.redo();

		drawing.endBatch();
	}
}
