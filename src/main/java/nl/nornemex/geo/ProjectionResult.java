/*
 * Result of one projectOntoSegment call: the foot on the unbounded line, the point clamped to the
 * segment, both distances, and whether the foot lies within the segment.
 */
package nl.nornemex.geo;

import android.graphics.PointF;

public class ProjectionResult {
	public boolean onSegment;
	public PointF projection;
	public PointF nearestPoint;
	public float projectionDistance;
	public float segmentDistance;
	
	final GeometryUtils owner;
	
	public ProjectionResult(GeometryUtils owner) {
		this.owner = owner;
		// Points are allocated here so projectOntoSegment can write x and y directly.
		this.projection = new PointF();
		this.nearestPoint = new PointF();
	}
}
