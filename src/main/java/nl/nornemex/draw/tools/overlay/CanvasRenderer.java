/*
 * Draws a tool's overlay items onto the map view as a visitor. create copies the tool's shapes
 * into an array, and visit(AbstractTool) walks that array, calling each item's accept, which calls
 * back the matching visit overload. Each overload returns early when the item's key geometry is
 * null. Otherwise it builds an Android Path and a fresh SvgPaint and hands both to
 * canvas.drawPath. The highlight and selection colors are read from resources once, at
 * construction.
 */
package nl.nornemex.draw.tools.overlay;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.map.MapView;
import nl.nornemex.sketch.SvgPaint;

public class CanvasRenderer implements DrawItemVisitor {

    /**
     * Snapshot of the tool's shapes taken in create; shapes the tool adds afterwards are not in
     * this array and are not drawn by this renderer.
     */
    private DrawItem[] items;

    private MapView canvas;

    private int selectionColor;

    private int highlightColor;

    /**
     * Builds the renderer, then copies the tool's shape list into a fixed array, so drawing uses
     * the shapes as they stood when create was called.
     */
    public static CanvasRenderer create(AbstractTool tool, MapView canvas) {
        CanvasRenderer renderer = new CanvasRenderer(tool, canvas);

        List<DrawItem> items = new ArrayList<>();
        for (DrawItem item : tool.getShapes()) {
            items.add(item);
        }

        renderer.items = items.toArray(new DrawItem[items.size()]);

        return renderer;
    }

    /**
     * Both colors come from the application's resources and are fetched once here rather than on
     * every draw call.
     */
    private CanvasRenderer(AbstractTool tool, MapView canvas) {
        Resources resources = BaseApplication.getInstance().getResources();

        this.canvas = canvas;
        this.highlightColor = resources.getColor(R.color.FREE_DRAWING_HIGHLIGHT_COLOR);
        this.selectionColor = resources.getColor(R.color.FREE_DRAWING_SELECTION_CIRCLE_COLOR);
    }

    /**
     * Drawing entry point: items are dispatched in array order, so later items paint over earlier
     * ones.
     */
    @Override
    public void visit(AbstractTool tool) {
        for (int i=0; i< items.length; i++) {
            items[i].accept(this);
        }
    }

    @Override
    public void visit(RotationHandle object) {
        if (object.getPosition() == null) {
            // Invisible
            return;
        }

        SvgPaint paint = new SvgPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(selectionColor);
        paint.setStrokeWidth(AppUtils.dpToPx(5f, BaseApplication.getInstance()));

        // With an active handle and a computed knob, the line from center to knob is drawn first,
        // so the crosshair and knob end up on top of it.
        if (object.isActive() && object.getHandlePoint() != null) {
            Path p = new Path();
            p.moveTo(object.getPosition().x, object.getPosition().y);
            p.lineTo(object.getHandlePoint().x, object.getHandlePoint().y);
            canvas.drawPath(p, paint);
        }

        // Pre-concatenation applies the rotation before the translation: the crosshair, built
        // around (0,0), turns by getRotation() degrees about its own center and is then moved to
        // the handle position.
        Matrix mtx = new Matrix();
        mtx.preTranslate(object.getPosition().x, object.getPosition().y);
        mtx.preRotate(object.getRotation());

        Path p = new Path();

        // Circle plus a vertical and a horizontal diameter of the same radius, forming a
        // crosshair.
        Path r = new Path();
        r.addCircle(0, 0, object.getRadius(),Path.Direction.CCW);
        r.moveTo(0, -object.getRadius());
        r.lineTo(0, object.getRadius());
        r.moveTo(-object.getRadius(), 0);
        r.lineTo(object.getRadius(), 0);

        p.addPath(r,mtx);
        canvas.drawPath(p, paint);

        if (object.isActive() && object.getHandlePoint() != null) {
            SvgPaint knob = new SvgPaint();
            knob.setStyle(Paint.Style.FILL);
            knob.setColor(Color.GREEN);
            Path kp = new Path();
            kp.addCircle(object.getHandlePoint().x, object.getHandlePoint().y, object.getKnobRadius(), Path.Direction.CCW);
            // The knob is drawn twice: first outlined with the 5 dp stroke in the selection color,
            // then filled green on top.
            canvas.drawPath(kp, paint);
            canvas.drawPath(kp, knob);
        }
    }

    /**
     * Circle outline with the item's radius, drawn 5 dp wide in the highlight color.
     */
    @Override
    public void visit(CircleItem item) {
        if (item.getCenter() == null) {
            return;
        }

        Path circle = new Path();
        circle.addCircle(item.getCenter().x,item.getCenter().y,item.getRadius(),Path.Direction.CCW);

        SvgPaint cpaint = new SvgPaint();
        cpaint.setStyle(Paint.Style.STROKE);
        cpaint.setStrokeWidth(AppUtils.dpToPx(5f, BaseApplication.getInstance()));
        cpaint.setColor(highlightColor);

        canvas.drawPath(circle, cpaint);
    }

    @Override
    public void visit(LineItem item) {
        if (item.getLine() == null) {
            return;
        }

        Path line = item.getLine().toPath();

        SvgPaint linePaint = new SvgPaint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(AppUtils.dpToPx(12f, BaseApplication.getInstance()));
        linePaint.setColor(highlightColor);

        // Invalid lines are dashed, 10 px on and 10 px off, and drawn 10 dp wide instead of 12 dp.
        if (item.getKind() == LineKind.InvalidLine) {
            linePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            linePaint.setStrokeWidth(AppUtils.dpToPx(10f, BaseApplication.getInstance()));
        }

        canvas.drawPath(line, linePaint);
    }

    /**
     * Straight segment from start to end, drawn 6 dp wide in blue.
     */
    @Override
    public void visit(SegmentItem item) {
        if (item.getStart() == null) {
            return;
        }

        PointF start = item.getStart();
        PointF end = item.getEnd();
        Path p = new Path();
        p.moveTo(start.x, start.y);
        p.lineTo(end.x, end.y);
        SvgPaint pathPaint = new SvgPaint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(AppUtils.dpToPx(6f, BaseApplication.getInstance()));
        pathPaint.setColor(Color.BLUE);
        canvas.drawPath(p, pathPaint);
    }

    @Override
    public void visit(PathItem item) {
        if (item.getShape() == null) {
            return;
        }

        Path path = item.getShape().toPath();
        PointF start = item.getShape().getStart();
        PointF end = item.getShape().getEnd();

        // After the shape's own path, a straight stroke from the shape's start point to its end
        // point is appended, and all of it is drawn 2 dp wide in red.
        path.moveTo(start.x, start.y);
        path.lineTo(end.x, end.y);

        SvgPaint p = new SvgPaint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(AppUtils.dpToPx(2f, BaseApplication.getInstance()));
        p.setColor(Color.RED);
        canvas.drawPath(path, p);
    }
}
