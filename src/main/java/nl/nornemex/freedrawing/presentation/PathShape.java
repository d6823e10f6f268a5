/*
 * Open polyline through a list of Point2 values in paper units, mapped to view pixels and stroked
 * on each draw with the paint returned by scalePaint.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;
import android.graphics.Path;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.sketch.SvgPaint;

import java.util.ArrayList;
import java.util.Iterator;

class PathShape extends CanvasItem {
	ArrayList points;
	private SvgPaint paint;
	final FreeDrawingView view5;

	public PathShape(FreeDrawingView view, ArrayList points, SvgPaint paint) {
		super(view);
		this.view5 = view;
		this.points = points;
		this.paint = paint;
	}

	@Override
	public void draw(Canvas canvas) {
		Path path = new Path();

		// Flattened to x,y pairs so one mapPoints call converts them all; any element that is not
		// a Point2 makes the cast throw.
		float[] point = new float[points.size() * 2];
		int idx = 0;
		Iterator it = points.iterator();

		while (it.hasNext()) {
			Point2 point2 = (Point2) it.next();
			point[idx++] = point2.x;
			point[idx++] = point2.y;
		}

		view5.transform.getMatrix().mapPoints(point);

		SvgPaint newPaint = scalePaint(paint);

		for (int i = 0, isize = points.size(); i < isize; ++i) {
			// The first point starts the path and each later one adds a segment; an empty list
			// draws an empty path, and the path is never closed.
			if (i == 0) {
				path.moveTo(point[(i * 2) + 0], point[(i * 2) + 1]);
			} else {
				path.lineTo(point[(i * 2) + 0], point[(i * 2) + 1]);
			}
		}

		canvas.drawPath(path, newPaint);
	}
}
