/*
 * Adds a new polyline from start to end to the drawing as one undoable step, closed when fill is
 * true. Undo strips both points before removing the figure, so redo's two addPoint calls leave
 * exactly two points, not four.
 */
package nl.nornemex.draw.tools.stroke;

import android.graphics.PointF;

import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.tools.UndoableTool;

public class ShapeAction extends UndoableTool {

	Drawing drawing;
	PointF start;
	PointF end;
	PolylineShape line;
	
	public ShapeAction(Drawing drawing, PointF start, PointF end, boolean fill) {
		this.drawing = drawing;
		this.start = start;
		this.end = end;
		line = new PolylineShape(drawing);
		line.setClosed(fill);
	}

	@Override
	public void markApplied() {
		line.addPoint(start);
		line.addPoint(end);
		drawing.addFigure((Figure2) line);
		super.markApplied();
	}

	@Override
	public void undo() {
		line.removePoint(end);
		line.removePoint(start);
		drawing.removeFigure(line);
		super.undo();
	}

	public PolylineShape getLine() {
		return this.line;
	}

	@Override
	public void redo() {
		line.addPoint(start);
		line.addPoint(end);
		drawing.addFigure((Figure2) line);
		super.redo();
	}
	
}
