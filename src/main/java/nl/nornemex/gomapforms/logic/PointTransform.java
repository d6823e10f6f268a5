/*
 * Maps points between world coordinates and a local frame whose origin is startPoint and whose x
 * axis points toward endPoint, with y mirrored. Each setter copies its point and rebuilds both
 * matrices once both points are set.
 */
package nl.nornemex.gomapforms.logic;

import android.graphics.Matrix;
import android.graphics.PointF;

public class PointTransform {
	private PointF startPoint;
	private PointF endPoint;
	private Matrix matrix;
	private Matrix inverseMatrix;

	public void setStartPoint(PointF startPoint) {
		this.startPoint = copyPoint(startPoint);
		updateMatrix();
	}

	public void setEndPoint(PointF endPoint) {
		this.endPoint = copyPoint(endPoint);
		updateMatrix();
	}
	
	private PointF copyPoint(PointF point) {
		PointF result = new PointF();
		result.x = point.x;
		result.y = point.y;
		return result;
	}

	private void updateMatrix() {
		if (startPoint != null && endPoint != null) {
			// Example: start (0,0) and end (0,10) give atan2(0,10) = 0, then minus pi/2 and
			// negated gives 90 degrees. mapToLocal then sends (0,10) to local (10,0), so the end
			// point lies on the local x axis.
			float rotation_angle = -(float) Math.toDegrees(Math.atan2(endPoint.x - startPoint.x, endPoint.y - startPoint.y) -  Math.PI/2);
			matrix = new Matrix();
			// mirror the y axis, then rotate
			matrix.postScale(1, -1);
			matrix.postRotate(rotation_angle);
			// prepare the inverse matrix just as well.
			inverseMatrix = new Matrix(matrix);
			// invert fills inverseMatrix for mapToLocal, while mapToWorld uses matrix.
			matrix.invert(inverseMatrix);
		}
	}

	public PointF mapToLocal(PointF point) {
		float[] dst = new float[2];
		// startPoint must already be set, because it is subtracted before any matrix check.
		dst[0] = point.x - startPoint.x;
		dst[1] = point.y - startPoint.y;
		if (inverseMatrix == null) {
			PointF origin = new PointF();
			origin.x = 0;
			origin.y = 0;
		} else {
			inverseMatrix.mapPoints(dst);
			point = new PointF();
			point.x = dst[0];
			point.y = dst[1];
		}
		return point;
	}

	public PointF mapToWorld(PointF point) {
		float[] dst = new float[2];
		dst[0] = point.x;
		dst[1] = point.y;

		if (matrix == null) {
			PointF origin = new PointF();
			origin.x = 0;
			origin.y = 0;
		} else {
			matrix.mapPoints(dst);
			point = new PointF();
			// The start point is added after the rotation, so world = matrix applied to local,
			// plus start.
			point.x = dst[0] + startPoint.x;
			point.y = dst[1] + startPoint.y;
		}
		return point;
	}
}
