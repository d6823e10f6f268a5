/*
 * Replaces one polyline with two halves split at a point and adds a new two-point line from that
 * split point to an end point, all as one undoable step. markApplied builds the halves from the
 * source's current points and swaps the figures in the drawing. Undo removes the three new lines
 * and puts the source back, and redo re-adds the same objects, so markApplied must run before
 * redo.
 */
package nl.nornemex.draw.tools.split;

import android.graphics.PointF;

import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.tools.UndoableTool;

public class PolylineAction extends UndoableTool {

	private Drawing drawing;
	private PolylineShape rightLine;
	private PolylineShape leftLine;
	private PolylineShape mainLine;
	private PolylineShape source;

	private int splitIndex;
	private PointF splitPoint;

	private PointF endPoint;

	public PolylineAction(Drawing drawing, PolylineShape source,
			int splitIndex, PointF splitPoint, PointF endPoint) {
		this.drawing = drawing;
		this.source = source;
		this.splitIndex = splitIndex;
		this.splitPoint = splitPoint;
		this.endPoint = endPoint;
		
		mainLine = new PolylineShape(drawing);
	}

	@Override
	public void markApplied() {
		mainLine.addPoint(splitPoint);
		mainLine.addPoint(endPoint);
		drawing.addFigure((Figure2) mainLine);
		drawing.removeFigure(source);
		
		leftLine = new PolylineShape(drawing);
		rightLine = new PolylineShape(drawing);
		
		// With source points P0..P3 and splitIndex 1, left becomes P0, P1, S and right becomes S,
		// P2, P3, so both halves share the split point S.
		for (int i = 0; i < source.getPointCount(); i++) {
			if (i < splitIndex) {
				leftLine.addPoint(source.getPoint(i));
			}
			if (i == splitIndex) {
				leftLine.addPoint(source.getPoint(i));
				leftLine.addPoint(splitPoint);
				rightLine.addPoint(splitPoint);

			}
			if (i > splitIndex) {
				rightLine.addPoint(source.getPoint(i));
			}
		}
		drawing.addFigure((Figure2) leftLine);
		drawing.addFigure((Figure2) rightLine);
		super.markApplied();
	}
	
	@Override
	public void undo() {
		// Both points are stripped so that redo's two addPoint calls leave the main line with two
		// points, not four.
		mainLine.removePoint(endPoint);
		mainLine.removePoint(splitPoint);
		drawing.removeFigure(mainLine);
		drawing.removeFigure(leftLine);
		drawing.removeFigure(rightLine);
		drawing.addFigure((Figure2) source);
		super.undo();
	}

	@Override
	public void redo() {
		mainLine.addPoint(splitPoint);
		mainLine.addPoint(endPoint);
		drawing.addFigure((Figure2) mainLine);
		drawing.addFigure((Figure2) leftLine);
		drawing.addFigure((Figure2) rightLine);
		drawing.removeFigure(source);
		super.redo();
	}

	public PolylineShape getMainLine() {
		return this.mainLine;
	}
}
