/*
 * Moves a dimension's label as an undoable step: applying and redoing move it to the end point,
 * undoing moves it back to the start point, each before the base class call.
 */
package nl.nornemex.draw.edit;

import android.graphics.PointF;

import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.tools.UndoableTool;

public class ShapeMoveCommand extends UndoableTool {
	private Dimension shape;
	private PointF startPoint, endPoint;

	public ShapeMoveCommand(Dimension shape, PointF startPoint, PointF endPoint) {
		this.shape = shape;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	@Override
	public void markApplied() {
		shape.moveLabelTo(endPoint);
		super.markApplied();
	}

	@Override
	public void undo() {
		shape.moveLabelTo(startPoint);
		super.undo();
	}

	@Override
	public void redo() {
		shape.moveLabelTo(endPoint);
		super.redo();
	}
}
