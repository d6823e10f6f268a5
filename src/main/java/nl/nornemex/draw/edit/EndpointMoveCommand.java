/*
 * Moves a figure between two positions as an undoable step: applying and redoing place it at the
 * end point, and undoing puts it back at the start point, each before the base class call. Only
 * groups and text figures are moved; any other figure type is left where it is.
 */
package nl.nornemex.draw.edit;

import android.graphics.PointF;

import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.figures.TextShape;
import nl.nornemex.draw.tools.UndoableTool;

public class EndpointMoveCommand extends UndoableTool {
	private Figure2 shape;
	private PointF startPoint, endPoint;

	public EndpointMoveCommand(Figure2 shape, PointF startPoint, PointF endPoint) {
		this.shape = shape;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	@Override
	public void markApplied() {
		// Groups are placed with setPosition and text figures with movePosition, and both are
		// handed the stored point itself.
		if (shape instanceof ShapeGroup) {
			((ShapeGroup) shape).setPosition(endPoint);
		}
		else if (shape instanceof TextShape){
			((TextShape) shape).movePosition(endPoint);
		}
		super.markApplied();
	}

	@Override
	public void undo() {
		if (shape instanceof ShapeGroup) {
			((ShapeGroup) shape).setPosition(startPoint);
		}
		else if (shape instanceof TextShape){
			((TextShape) shape).movePosition(startPoint);
		}
		super.undo();
	}

	@Override
	public void redo() {
		if (shape instanceof ShapeGroup) {
			((ShapeGroup) shape).setPosition(endPoint);
		}
		else if (shape instanceof TextShape){
			((TextShape) shape).movePosition(endPoint);
		}
		super.redo();
	}
}
