/*
 * Draws a handle at a paper point as an outline circle of a fixed 30 view pixels, optionally with
 * an arrow line that ends in a filled dot. Coordinates are kept in paper units and mapped through
 * the view's transform on each draw.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Arrays;

class CursorHandle extends CanvasItem {
    final FreeDrawingView view2;
    /**
     * Pairs of paper coordinates: the center first, then the arrow start, then the arrow end.
     */
    private float[] points = new float[]{0, 0, 0, 0, 0, 0};
    private float angle = 0;
    private boolean showArrow = false;
    private float arrowLength;

    public CursorHandle(FreeDrawingView view, float x, float y) {
        super(view);
        this.view2 = view;

        points[0] = x;
        points[1] = y;
    }

    /**
     * Rotates an upward vector of 30 and 60 view pixels, converted to paper units, by angle and
     * offsets it from the center; with angle 0 and 30 pixels mapping to 15 units, the line runs
     * from (x, y-15) to (x, y-30).
     */
    private void updateArrow() {
        arrowLength = 7.5f;

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        float[] arrow = new float[]{
                0, -view2.transform.getInverseMatrix().mapRadius(30),
                0, -view2.transform.getInverseMatrix().mapRadius(30) * 2
        };
        matrix.mapPoints(arrow);

        points[2] = arrow[0] + points[0];
        points[3] = arrow[1] + points[1];
        points[4] = arrow[2] + points[0];
        points[5] = arrow[3] + points[1];
    }

    @Override
    public void draw(Canvas canvas) {
        if (showArrow) updateArrow();
        // Mapped on a copy so the stored paper coordinates stay unchanged between draws.
        float[] dpoints = Arrays.copyOf(points, points.length);
        view2.transform.getMatrix().mapPoints(dpoints);
        canvas.drawCircle(dpoints[0], dpoints[1], 30, view2.cursorPaint);
        if (showArrow) {
            canvas.drawLine(dpoints[2], dpoints[3], dpoints[4], dpoints[5], view2.cursorPaint);
            canvas.drawCircle(dpoints[4], dpoints[5], arrowLength, view2.cursorFillPaint);
        }

    }

}
