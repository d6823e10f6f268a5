/*
 * Holds a line's start and end points. Each setter stores the point between a beginBatch and an
 * endBatch call on the owning drawing, and the getters return the stored objects as they are.
 */
package nl.nornemex.draw.figures;

import android.graphics.Path;
import android.graphics.PointF;

public class LineShape extends Figure2 {

	private PointF start;
	private PointF end;

	public LineShape(Drawing d) {
		super(d);
	}

	public Path toPath() {
		Path retVal = new Path();
		
		return retVal;
	}
	
	public void setStart(PointF p) {
		getDrawing().beginBatch();
		start = p;
		getDrawing().endBatch();
	}

	public PointF getStart() {
		return start;
	}

	public void setEnd(PointF p) {
		getDrawing().beginBatch();
		end = p;
		getDrawing().endBatch();
	}
	
	public PointF getEnd() {
		return end;
	}

	@Override
	public void accept(FigureVisitor v) {
		
	}
}
