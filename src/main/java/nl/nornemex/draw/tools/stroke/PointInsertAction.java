/*
 * Adds one point to a polyline as an undoable step. When append is true the point goes in at index
 * 0 and undo removes index 0. Otherwise the point goes at the end and undo removes that same point
 * object.
 */
package nl.nornemex.draw.tools.stroke;

import android.graphics.PointF;

import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.tools.UndoableTool;

public class PointInsertAction extends UndoableTool {

	private PolylineShape line;
	private PointF point;
	private boolean append;


	public PointInsertAction(PolylineShape line, PointF point, boolean append) {
		this.line = line;
		this.point = point;
		this.append = append;
	}
	
	public PointInsertAction(PolylineShape line, PointF point) {
		this(line, point, false);
	}

	@Override
	public void markApplied() {
		if (append) {
			line.insertPoint(0, point);
		} else {
			line.addPoint(point);
		}
		
		super.markApplied();
	}

	@Override
	public void undo() {
		if (append) {
			line.removePointAt(0);
		} else {
			line.removePoint(point);
		}
		super.undo();
	}

	@Override
	public void redo() {
		if (append) {
			line.insertPoint(0, point);
		} else {
			line.addPoint(point);
		}
		super.redo();
	}
}
