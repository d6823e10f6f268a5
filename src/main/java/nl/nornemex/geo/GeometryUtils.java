/*
 * Static helpers for 2D geometry on android PointF values: null-tolerant copy and distance,
 * projection of a point onto a line segment, and the centre of a point list's bounding box.
 * projectOntoSegment fills a ProjectionResult from newResult, whose owner is one lazily created
 * GeometryUtils shared by every result, and it reuses distance for both its distances.
 */
package nl.nornemex.geo;

import android.graphics.PointF;

import java.util.List;
import java.util.Objects;

public class GeometryUtils {

	private static GeometryUtils instance = null;

	public static PointF copy(PointF point) {
		return (point == null) ? null : new PointF(point.x, point.y);
	}

	/**
	 * A null argument gives a distance of 0 rather than an exception.
	 */
	public static float distance(PointF pointA, PointF pointB) {
		if ((pointA == null) || (pointB == null))
			return 0;
		float deltaX = pointB.x - pointA.x;
		float deltaY = pointB.y - pointA.y;
		return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}

	private static ProjectionResult newResult() {
		if (instance == null) {
			instance = new GeometryUtils();
		}
		return new ProjectionResult(Objects.requireNonNull(instance));
	}

	/**
	 * Projects p onto the infinite line through a and b, then clamps to the nearer endpoint when
	 * the foot falls outside the segment. Example: a=(0,0), b=(10,0), p=(5,3) gives r=50/100=0.5,
	 * projection (5,0) and both distances 3; p=(-4,3) gives r=-0.4, projection (-4,0) with
	 * projectionDistance 3, but nearestPoint a and segmentDistance 5.
	 */
	public static ProjectionResult projectOntoSegment(PointF p, PointF a, PointF b) {
		ProjectionResult result = newResult();
		float deltaX = b.x - a.x;
		float deltaY = b.y - a.y;

		// calculate the parameter.
		float r = ((p.x - a.x) * deltaX + (p.y - a.y) * deltaY)
				/ (deltaX * deltaX + deltaY * deltaY);
		// projection is the foot on the unbounded line, so it keeps values of r outside 0..1.
		result.projection.x = a.x + r * deltaX;
		result.projection.y = a.y + r * deltaY;
		result.projectionDistance = distance(result.projection, p);

		// r represents the position along the line segment
		if ((r >= 0) && (r <= 1)) {
			// is on the segment
			result.onSegment = true;
			result.segmentDistance = result.projectionDistance;
			result.nearestPoint.x = result.projection.x;
			result.nearestPoint.y = result.projection.y;
		} else if (r < 0) {
			result.onSegment = false;
			result.segmentDistance = distance(a, p);
			result.nearestPoint.x = a.x;
			result.nearestPoint.y = a.y;
		} else {
			result.onSegment = false;
			result.segmentDistance = distance(b, p);
			result.nearestPoint.x = b.x;
			result.nearestPoint.y = b.y;
		}
		return result;
	}

	public static PointF boundsCenter(List<PointF> pointList) {
		float maxX = 0.0f;
		float minX = 100000000.0f;
		float maxY = 0.0f;
		float minY = 100000000.0f;
		for (int i = 0; i < pointList.size(); i++) {
			float value = pointList.get(i).x;
			if (i == 0) {
				minX = value;
				maxX = value;
			}
			if (value < minX) {
				minX = value;
			} else if (value > maxX) {
				maxX = value;
			}
			value = pointList.get(i).y;
			if (i == 0) {
				minY = value;
				maxY = value;
			}
			if (value < minY) {
				minY = value;
			} else if (value > maxY) {
				maxY = value;
			}
		}
		return new PointF((maxX + minX) / 2.0f, (maxY + minY) / 2.0f);
	}

}
