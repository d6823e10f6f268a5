package nl.nornemex.draw.edit;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.tools.UndoableTool;

/**
 * Removes a polyline and the symbols on it for editing, merges the polylines at its free
 * endpoints, and drops isolated dimensions. Undo puts all of this back.
 */
public class ReshapeCommand extends UndoableTool {
	private PolylineShape shape;
	private List connectors;
	private Drawing drawing;
	private boolean hasStartVertices;
	private boolean hasEndVertices;
	private PolylineShape startVertexA, startVertexB, startVertexC;
	private PolylineShape endVertexA, endVertexB, endVertexC;
	private List shapes;

	/**
	 * Constructor for polyline editing
	 */
	public ReshapeCommand(Drawing registry, PolylineShape shape) {
		this.drawing = registry;
		this.shape = shape;
	}

	@Override
	public void markApplied() {

		drawing.beginBatch();

		// remove the polyline being edited
		drawing.removeFigure(shape);

		// find the pois on the polyline that will be removed when done editing
		shapes = drawing.findSymbolsOnPolyline(shape);

		// remove shapes that are on this polyline
		for (int i = 0; i < shapes.size(); i++) {
			drawing.removeFigure((Figure2) shapes.get(i));
		}

		// is start point within tolerance of another line then join the two
		// lines while editing
		if (drawing.findSymbolAt(shape.getPoint(0)) == null
				&& (drawing.findPolylinesAt(shape.getPoint(0)).size() == 2)) {

			hasStartVertices = true;
			List joinShapes = new ArrayList();
			joinShapes = drawing.joinPolylines(shape.getPoint(0));
			// The result is read as A and B, followed by C, which replaces both.
			startVertexA = (PolylineShape) joinShapes.get(0);
			startVertexB = (PolylineShape) joinShapes.get(1);
			startVertexC = (PolylineShape) joinShapes.get(2);

			drawing.addFigure(startVertexC);
			drawing.removeFigure(startVertexA);
			drawing.removeFigure(startVertexB);
		}

		// is end point within tolerance of another line then join the two
		// lines while editing
		if (drawing.findSymbolAt(shape.getPoint(shape.getPointCount() - 1)) == null
				&& (drawing.findPolylinesAt(
						shape.getPoint(shape.getPointCount() - 1)).size() == 2)) {

			hasEndVertices = true;
			List joinShapes = new ArrayList();
			joinShapes = drawing.joinPolylines(shape.getPoint(shape
					.getPointCount() - 1));
			endVertexA = (PolylineShape) joinShapes.get(0);
			endVertexB = (PolylineShape) joinShapes.get(1);
			endVertexC = (PolylineShape) joinShapes.get(2);

			drawing.addFigure(endVertexC);
			drawing.removeFigure(endVertexA);
			drawing.removeFigure(endVertexB);
		}

		// Searched after the joins, so dimensions left isolated by the merge are also removed.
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

		drawing.addFigure(shape);

		for (int i = 0; i < shapes.size(); i++) {
			drawing.addFigure((Figure2) shapes.get(i));
		}

		for (Dimension d : (List<Dimension>) connectors) {
			drawing.addFigure(d);
		}

		// Undo all merges are done while one or more vertices are positioned
		// exacly on another polyline, the end merge first, as it may have joined the start merge's line
		if (hasEndVertices) {
			drawing.removeFigure(endVertexC);
			drawing.addFigure(endVertexA);
			drawing.addFigure(endVertexB);
		}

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

		for (int i = 0; i < shapes.size(); i++) {
			drawing.removeFigure((Figure2) shapes.get(i));
		}

		drawing.removeFigure(shape);

		for (Dimension d : (List<Dimension>) connectors) {
			drawing.removeFigure(d);
		}

		if (hasStartVertices) {
			drawing.removeFigure(startVertexA);
			drawing.removeFigure(startVertexB);
			drawing.addFigure(startVertexC);
		}

		if (hasEndVertices) {
			drawing.removeFigure(endVertexA);
			drawing.removeFigure(endVertexB);
			drawing.addFigure(endVertexC);
		}

		super.redo();

		drawing.endBatch();
	}
}
