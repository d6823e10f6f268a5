/*
 * Records move, line and arc commands into one Android Path and flips the y axis, so a point (x,
 * y) is drawn at (x, -y). lastX and lastY keep the current point in unflipped input coordinates.
 * Arc commands take SVG-style endpoint parameters. computeArc turns them into a center, radii and
 * angles in that unflipped space, and arcTo mirrors the ellipse box and negates the angles before
 * appending. An arc starts from lastX and lastY, so a moveTo or lineTo should set the current
 * point first.
 */
package nl.nornemex.sketch;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class PathBuilder implements TransformTarget {

    private Path path = new Path();
    private float lastX;
    private float lastY;

    @Override
    public void reset() {

    }

    @Override
    public void close() {

    }

    public Path getPath() {
        return path;
    }

    @Override
    public void moveTo(float x, float y) {
        lastX = x;
        lastY = y;

        path.moveTo(x, -y);
    }

    @Override
    public void lineTo(float x, float y) {
        lastX = x;
        lastY = y;

        path.lineTo(x, -y);
    }

    @Override
    public void transform(Matrix matrix) {
        path.transform(matrix);
    }

    @Override
    public void relativeArcTo(float rx, float ry, float degrees, boolean large, boolean sweep, float x, float y) {
        // The end point is relative to the current point. For example, current (5,5) with x=2 and
        // y=-1 targets (7,4).
        arcTo(rx, ry, degrees, large, sweep, lastX + x, lastY + y);
    }

    @Override
    public void arcTo(float rx, float ry, float degrees, boolean large, boolean sweep, float x, float y) {
        ArcResult arc = computeArc(lastX, lastY, rx, ry, degrees, large, sweep, x, y);

        RectF rect = new RectF(arc.centerX - arc.radiusX,
                -arc.centerY - arc.radiusY,
                arc.centerX + arc.radiusX,
                -arc.centerY + arc.radiusY);

        // Mirroring the y axis reverses the direction of angles, so both start and sweep are
        // negated. Path.arcTo joins the arc to the current point with a line if the two differ.
        path.arcTo(rect, -arc.startAngle, -arc.sweepAngle);

        lastX = x;
        lastY = y;
    }

    /**
     * Converts endpoint form to center form in three steps. It rotates half the endpoint
     * difference by degrees, enlarges radii that cannot span it, and derives the center from a
     * square-root coefficient whose sign depends on large and sweep. Example: (0,0) to (2,0) with
     * radii 1 and degrees 0 gives x1p -1, y1p 0 and radicant 0. That puts the center at (1,0),
     * with start 180 and a raw delta of -180, which sweep=true turns into 180.
     */
    public ArcResult computeArc(float x0, float y0, float r1, float r2, float degrees, boolean large, boolean sweep, float x3, float y3) {
        float rx = Math.abs(r1);
        float ry = Math.abs(r2);

        Matrix ctm = new Matrix();
        ctm.postRotate(degrees);

        float[] x1p_y1p = new float[]{(x0 - x3) / 2.f, (y0 - y3) / 2.f};
        ctm.mapPoints(x1p_y1p);

        float rx_sq = rx * rx;
        float ry_sq = ry * ry;
        float x1p = x1p_y1p[0];
        float x1p_sq = x1p * x1p;
        float y1p = x1p_y1p[1];
        float y1p_sq = y1p * y1p;

        // Scale up radii that are too small to reach the end point
        float radiiCheck = x1p_sq / rx_sq + y1p_sq / ry_sq;
        // A check above 1 means the ellipse cannot span the endpoints. Scaling by its square root
        // brings the check to exactly 1, so the radicant becomes zero and the center lands on the
        // chord midpoint.
        if (radiiCheck > 1) {
            float scale = (float) Math.sqrt(radiiCheck);
            rx *= scale;
            ry *= scale;
            rx_sq = rx * rx;
            ry_sq = ry * ry;
        }

        float radicant = (rx_sq * ry_sq) - (rx_sq * y1p_sq) - (ry_sq * x1p_sq);

        radicant /= (rx_sq * y1p_sq) + (ry_sq * x1p_sq);
        // The minus sign, used when large equals sweep, puts the center on the other side of the
        // chord.
        float coef = (float) (Math.sqrt(Math.abs(radicant)) * (large == sweep ? -1 : 1));

        float cxp = coef * rx * y1p / ry;
        float cyp = -(coef * ry * x1p) / rx;

        float[] cxp_cyp = new float[]{cxp, cyp};

        // The matrix is inverted in place, so the center offset is rotated back before the chord
        // midpoint is added.
        ctm.invert(ctm);
        ctm.mapPoints(cxp_cyp);

        float cx = cxp_cyp[0] + (x0 + x3) / 2.f;
        float cy = cxp_cyp[1] + (y0 + y3) / 2.f;

        float theta1 = (float) (Math.atan2((y1p - cyp) / ry, (x1p - cxp) / rx) / Math.PI) * 180.0f;

        float delta_theta = (float) (Math.atan2((-y1p - cyp) / ry, (-x1p - cxp) / rx) / Math.PI) * 180.0f;

        // The end angle minus the start angle lies in (-360, 360) before the sweep adjustment
        // below.
        delta_theta -= theta1;

        if (sweep) {
            // Ensure delta theta >= 0 by adding 360 degrees
            if (delta_theta < 0) {
                delta_theta += 360;
            }
        } else {
            // Ensure delta theta <= 0 by subtracting 360 degrees
            if (delta_theta > 0) {
                delta_theta -= 360;
            }
        }

        ArcResult result = new ArcResult(this);
        result.centerX = cx;
        result.centerY = cy;
        result.radiusX = rx;
        result.radiusY = ry;
        result.startAngle = theta1;
        result.sweepAngle = delta_theta;

        return result;
    }
}
