/*
 * Records one rotation of a figure for undo. The constructor reads the current angle, and
 * markApplied, redo and undo each set either the new or the old angle before handing on to
 * UndoableTool. Only ShapeGroup and TextShape figures have their angle touched.
 */
package nl.nornemex.draw.edit;

import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.figures.TextShape;
import nl.nornemex.draw.tools.UndoableTool;

public class RotateCommand extends UndoableTool {
	private Figure2 shape;
	/**
	 * For any other figure type, oldValue stays 0 and all three methods leave the figure
	 * unchanged, though the superclass calls still run.
	 */
	private float oldValue, newValue;

	/**
	 * The old angle is read here, so build the command before the figure is turned.
	 */
	public RotateCommand(Figure2 shape, float angle) {
		this.shape = shape;
		this.newValue = angle;

		// duid van welk type figuur we te maken hebben en get de huidige hoek
		if (shape instanceof ShapeGroup) {
			oldValue = ((ShapeGroup) shape).getAngle();
		} else if (shape instanceof TextShape) {
			oldValue = ((TextShape) shape).getAngle();
		}
	}

	@Override
	public void markApplied() {
		if (shape instanceof ShapeGroup) {
			((ShapeGroup) shape).setAngle(newValue);
		} else if (shape instanceof TextShape) {
			((TextShape) shape).setAngle(newValue);
		}
		super.markApplied();
	}

	@Override
	public void undo() {
		if (shape instanceof ShapeGroup) {
			((ShapeGroup) shape).setAngle(oldValue);
		} else if (shape instanceof TextShape) {
			((TextShape) shape).setAngle(oldValue);
		}
		super.undo();
	}

	@Override
	public void redo() {
		if (shape instanceof ShapeGroup) {
			((ShapeGroup) shape).setAngle(newValue);
		} else if (shape instanceof TextShape) {
			((TextShape) shape).setAngle(newValue);
		}
		super.redo();
	}

}
