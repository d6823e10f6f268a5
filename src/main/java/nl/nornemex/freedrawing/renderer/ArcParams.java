/*
 * Plain holder for one elliptical arc's centre, radii and angles, filled in by
 * ArcPathHandler.computeArc.
 */
package nl.nornemex.freedrawing.renderer;

public class ArcParams {

	public float centerX, centerY;
	public float radiusX, radiusY;
	public float startAngle, sweepAngle;
	final ArcPathHandler owner;

	public ArcParams(ArcPathHandler arcPathHandler) {
		owner = arcPathHandler;
	}
}
