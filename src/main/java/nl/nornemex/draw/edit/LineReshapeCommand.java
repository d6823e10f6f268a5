package nl.nornemex.draw.edit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.tools.UndoableTool;

/**
 * Like ReshapeCommand, but for any figure; polylines are merged only when the figure is a
 * ShapeGroup.
 */
public class LineReshapeCommand extends UndoableTool {
	private Figure2 shape;
	private List connectors;
	private Drawing drawing;
	private boolean hasStartVertices;
	private PolylineShape startVertexA, startVertexB, startVertexC;

	public LineReshapeCommand(Drawing registry, Figure2 shape) {
		this.drawing = registry;
		this.shape = shape;
	}

	@Override
	public void markApplied() {

		drawing.beginBatch();

		// remove the shape being edited
		drawing.removeFigure(shape);

		// is the position within tolerance of two lines then join the two
		// lines while editing
		if (shape instanceof ShapeGroup) {
			// When exactly two polylines meet at the group's position, they are joined
			// into one.
			if (drawing.findPolylinesOfSymbol((ShapeGroup) shape).size() == 2) {

				hasStartVertices = true;
				List joinShapes = new ArrayList();
				joinShapes = drawing.joinPolylines(((ShapeGroup) shape)
						.getPosition());
				startVertexA = (PolylineShape) joinShapes.get(0);
				startVertexB = (PolylineShape) joinShapes.get(1);
				startVertexC = (PolylineShape) joinShapes.get(2);

				drawing.addFigure(startVertexC);
				drawing.removeFigure(startVertexA);
				drawing.removeFigure(startVertexB);
			}

		}
		// Computed for every figure type, after any join has taken place.
		connectors = drawing.findIsolatedSegments();
		for (Iterator i = connectors.iterator(); i.hasNext();) {
			Dimension d = (Dimension) i.next();
			drawing.removeFigure(d);
		}

		super.markApplied();

		drawing.endBatch();
	}

	@Override
	public void undo() {
		drawing.beginBatch();

		drawing.addFigure(shape);

		for (Iterator i = connectors.iterator(); i.hasNext();) {
			Dimension d = (Dimension) i.next();
			drawing.addFigure(d);
		}

		// Undo all merges are done while one or more vertices are positioned
		// exacly on another polyline
		if (hasStartVertices) {
			drawing.removeFigure(startVertexC);
			drawing.addFigure(startVertexA);
			drawing.addFigure(startVertexB);
		}

		super.undo();

		drawing.endBatch();
	}

	@Override
	public void redo() {
		drawing.beginBatch();

		drawing.removeFigure(shape);

		for (Iterator i = connectors.iterator(); i.hasNext();) {
			Dimension d = (Dimension) i.next();
			drawing.removeFigure(d);
		}
		if (hasStartVertices) {
			drawing.removeFigure(startVertexA);
			drawing.removeFigure(startVertexB);
			drawing.addFigure(startVertexC);
		}

		super.redo();

		drawing.endBatch();
	}
}
