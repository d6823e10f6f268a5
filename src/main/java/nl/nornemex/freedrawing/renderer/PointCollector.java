/*
 * Receives path commands from SvgPathParser and keeps only two points in the caller's array. Slot
 * 0 holds the last moveTo target and slot 1 the last lineTo target. Arcs, closes and transforms
 * are ignored, so data M 1,2 L 3,4 L 5,6 leaves (1,2) and (5,6).
 */
package nl.nornemex.freedrawing.renderer;

import android.graphics.Matrix;
import android.graphics.PointF;

import nl.nornemex.sketch.TransformTarget;

class PointCollector implements TransformTarget {
    final SvgImporter owner;
    private PointF[] points;

    public PointCollector(SvgImporter sketchImporter, PointF[] points) {
        owner = sketchImporter;
        // The array must already hold two PointF objects, because their fields are written in
        // place.
        this.points = points;
    }

    @Override
    public void reset() {
    }

    @Override
    public void moveTo(float newX, float newY) {
        points[0].x = newX;
        points[0].y = newY;
    }

    @Override
    public void close() {
    }

    @Override
    public void lineTo(float newX, float newY) {
        points[1].x = newX;
        points[1].y = newY;
    }

    @Override
    public void transform(Matrix matrix) {
    }

    @Override
    public void arcTo(float radiusX, float radiusY, float rotate, boolean largeArcFlag, boolean sweepFlag, float x, float y) {
    }

    @Override
    public void relativeArcTo(float radiusX, float radiusY, float rotate, boolean largeArcFlag, boolean sweepFlag, float x, float y) {
    }
}
