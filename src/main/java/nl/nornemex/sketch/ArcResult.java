/*
 * Holds an elliptical arc's center, radii, and start and sweep angles in degrees, as filled in by
 * PathBuilder.computeArc.
 */
package nl.nornemex.sketch;

public class ArcResult {
    public float centerX;
    public float centerY;
    public float radiusX;
    public float radiusY;
    public float startAngle;
    public float sweepAngle;

    final PathBuilder owner;

    public ArcResult(PathBuilder path) {
        owner = path;
    }
}
