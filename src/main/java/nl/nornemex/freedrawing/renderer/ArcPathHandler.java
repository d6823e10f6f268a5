package nl.nornemex.freedrawing.renderer;

import android.graphics.Matrix;

import nl.nornemex.sketch.SvgPaint;
import nl.nornemex.sketch.TransformTarget;

/**
 * Sends SVG path commands to a ShapePath, converting arcs from SVG endpoint form into the bounding
 * box and angles that appendArc takes.
 */
public class ArcPathHandler implements TransformTarget {

    private ShapePath canvas = new ShapePath();
    SvgPaint arcPath;
    /**
     * currentX/currentY is the start point of the next arc. moveTo, lineTo and each arc update it.
     */
    private float currentX;
    private float currentY;

    public ArcPathHandler(ShapePath canvas) {
        this.canvas = canvas;
        arcPath = new SvgPaint();
    }

    @Override
    public void reset() {
    }

    @Override
    public void close() {
    }

    @Override
    public void moveTo(float newX, float newY) {
        currentX = newX;
        currentY = newY;
        canvas.moveTo(newX, newY);
    }

    @Override
    public void lineTo(float newX, float newY) {
        currentX = newX;
        currentY = newY;
        canvas.lineTo(newX, newY);
    }

    @Override
    public void transform(Matrix matrix) {
    }

    @Override
    public void relativeArcTo(float radiusX, float radiusY,
                      float xAxisRotation, boolean arc, boolean sweep,
                      float x, float y) {
        // relativeArcTo adds the current point to x and y and passes the resulting absolute end point on.
        arcTo(radiusX, radiusY, xAxisRotation, arc, sweep,
                currentX + x, currentY + y);
    }

    @Override
    public void arcTo(float radiusX, float radiusY,
                              float xAxisRotation, boolean arc, boolean sweep,
                              float x, float y) {
        ArcParams arc1 = computeArc(currentX, currentY, radiusX, radiusY,
                xAxisRotation, arc, sweep, x, y);
        // The current point moves to the arc end only after computeArc has used the old one as the
        // start.
        currentX = x;
        currentY = y;
        // This is the bounding box of the full ellipse around the computed centre.
        float left = arc1.centerX - arc1.radiusX;
        float top = arc1.centerY - arc1.radiusY;
        float right = arc1.centerX + arc1.radiusX;
        float bottom = arc1.centerY + arc1.radiusY;
        float startAngle = arc1.startAngle;
        float sweepAngle = arc1.sweepAngle;

        arcPath = new SvgPaint();

        canvas.addArc(left, top, right, bottom,
                startAngle, sweepAngle, false, arcPath);
    }

    /**
     * Returns the centre, the possibly enlarged radii, and the start and sweep angles in degrees.
     * Negative radii are treated as positive.
     */
    public ArcParams computeArc(float x0, float y0, float rx, float ry, float angle,
                                boolean arc, boolean sweep, float x, float y) {

        // Converts an SVG endpoint arc into its center, radii and angles
        rx = Math.abs(rx);
        ry = Math.abs(ry);

        Matrix translate = new Matrix(); // rotates the half distance between the current and the end point
        translate.postRotate(-angle);

        float[] prime = new float[]{
                (x0 - x) / 2f, (y0 - y) / 2f
        };

        translate.mapPoints(prime);
        ArcParams arcOut = new ArcParams(this);

        float rx_sq = rx * rx;
        float ry_sq = ry * ry;
        float x_prime_sq = prime[0] * prime[0];
        float y_prime_sq = prime[1] * prime[1];

        // scale the radii up when they are too small to reach the end point
        float lambda = x_prime_sq / rx_sq + y_prime_sq / ry_sq;
        // For example, rx = ry = 1 with end points 4 apart horizontally gives prime (2,0) and
        // lambda 4. Both radii then become 2, so the arc is a half circle.
        if (lambda > 1f) {
            lambda = (float) Math.sqrt(lambda);
            rx *= lambda;
            ry *= lambda;
            rx_sq = rx * rx;
            ry_sq = ry * ry;
        }

        float factor = (rx_sq * ry_sq - rx_sq * y_prime_sq - ry_sq * x_prime_sq) / (ry_sq * x_prime_sq + rx_sq * y_prime_sq);
        // After enlarging, the numerator can drop slightly below zero through rounding. Math.abs
        // keeps the square root from giving NaN.
        factor = (float) Math.sqrt(Math.abs(factor));
        // The sign chooses which of the two possible centres is used, based on the large-arc and
        // sweep flags.
        if (arc == sweep) {
            factor = -factor;
        }
        float cx = factor * rx * prime[1] / ry; // the centre point of the ellipse
        float cy = -factor * ry * prime[0] / rx; // in the rotated coordinate space

        float[] mid = new float[]{
                cx, cy
        };

        // The rotation matrix is inverted in place, so the centre is turned back into the original
        // axes.
        translate.invert(translate);
        translate.mapPoints(mid); // rotate back and add the midpoint of the original points
        arcOut.centerX = mid[0] + (x0 + x) / 2;
        arcOut.centerY = mid[1] + (y0 + y) / 2;

        // The angles are measured on the ellipse scaled to a unit circle and converted from
        // radians to degrees.
        float start1 = (float) (Math.atan2((prime[1] - cy) / ry, (prime[0] - cx) / rx) / Math.PI) * 180f;
        float sweep1 = (float) (Math.atan2((-prime[1] - cy) / ry, (-prime[0] - cx) / rx) / Math.PI) * 180f;

        // The sweep is adjusted to [0,360) when the flag is set and to (-360,0] otherwise. For
        // example, start 90 and end -90 give -180, which becomes 180 with the flag set.
        sweep1 -= start1;

        // keep the sweep in the direction given by the sweep flag
        if (sweep) {
            if (sweep1 < 0) {
                sweep1 += 360;
            }
        } else {
            if (sweep1 > 0) {
                sweep1 -= 360;
            }
        }

        arcOut.startAngle = start1;
        arcOut.sweepAngle = sweep1;

        arcOut.radiusX = rx;
        arcOut.radiusY = ry;

        return arcOut;
    }
}
