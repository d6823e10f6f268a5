/*
 * Moves a point in the drawing from a start to an end location as an undoable step; undo calls
 * movePoint with the two points swapped to bring it back, and redo repeats the original move.
 */
package nl.nornemex.draw.edit;

import android.graphics.PointF;

import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.tools.UndoableTool;

public class MovePointCommand extends UndoableTool {
	private Drawing drawing;
	private PointF startPoint, endPoint;

	public MovePointCommand(Drawing drawing, PointF startPoint, PointF endPoint) {
		this.drawing = drawing;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	@Override
	public void markApplied() {

		drawing.movePoint(startPoint, endPoint);
		super.markApplied();
	}

	@Override
	public void undo() {
		drawing.movePoint(endPoint, startPoint);
		super.undo();
	}

	@Override
	public void redo() {
		drawing.movePoint(startPoint, endPoint);
		super.redo();
	}

}
