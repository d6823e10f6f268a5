package nl.nornemex.draw.edit;

import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.figures.TextShape;
import nl.nornemex.draw.tools.UndoableTool;

public class ResizeCommand extends UndoableTool {
	private Figure2 shape;
	private float oldValue, newValue;

	/**
	 * The old size is read here, so build the command before the figure is resized.
	 */
	public ResizeCommand(Figure2 shape, float size) {
		this.shape = shape;
		this.newValue = size;

		// duid van welk type figuur we te maken hebben en get de huidige grootte
		if (shape instanceof ShapeGroup) {
			oldValue = ((ShapeGroup) shape).getScale();
		} else if (shape instanceof TextShape) {
			oldValue = ((TextShape) shape).getSize();
		}
	}

	@Override
	public void markApplied() {
		if (shape instanceof ShapeGroup) {
			((ShapeGroup) shape).setScale(newValue);
		} else if (shape instanceof TextShape) {
			((TextShape) shape).setSize(newValue);
		}
		super.markApplied();
	}

	@Override
	public void undo() {
		if (shape instanceof ShapeGroup) {
			((ShapeGroup) shape).setScale(oldValue);
		} else if (shape instanceof TextShape) {
			((TextShape) shape).setSize(oldValue);
		}
		super.undo();
	}

	@Override
	public void redo() {
		if (shape instanceof ShapeGroup) {
			((ShapeGroup) shape).setScale(newValue);
		} else if (shape instanceof TextShape) {
			((TextShape) shape).setSize(newValue);
		}
		super.redo();
	}

}
