/*
 * Draws vector overlays on a map: paths and polylines, text along paths, a pin at one world point,
 * and shoes bitmaps at marker points. Sources stay in world coordinates. applyMatrix rebuilds
 * transformed copies through a matrix, maps the pin to screen space, stores the matrix and
 * invalidates. onDraw draws only those transformed copies, so each add method calls applyMatrix
 * itself. Markers are mapped at draw time through the matrix last passed to applyMatrix.
 */
package nl.nornemex.map.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.nornemex.map.DrawableIds;

public class OverlayView extends View {

    /**
     * Black, round-capped, 7-pixel stroke used for any path or text whose own paint is null.
     */
    private Paint defaultPaint = new Paint();

    /**
     * Source PathItems in world coordinates; they are never drawn directly.
     */
    private ArrayList paths = new ArrayList();

    /**
     * Screen-space copies rebuilt from paths on every applyMatrix; onDraw reads only this list.
     */
    private ArrayList transformedPaths = new ArrayList();

    private ArrayList texts = new ArrayList();

    private ArrayList transformedTexts = new ArrayList();

    /**
     * Pin position in world coordinates, or null when there is no pin.
     */
    private PointF worldPoint = null;

    /**
     * Screen position of the pin. setWorldPoint keeps it non-null exactly when worldPoint is
     * non-null, and applyMatrix fills in its value.
     */
    private PointF screenPoint = null;

    /**
     * Field initializers run after super(context), so getResources is usable here.
     */
    private Bitmap pinBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.pin);

    /**
     * Half the bitmap size, used to center the image on its point. The integer division happens
     * before the cast, so a width of 33 gives 16, not 16.5.
     */
    private float pinOffsetX = (float)(pinBitmap.getWidth() / 2);

    private float pinOffsetY = (float)(pinBitmap.getHeight() / 2);

    private Bitmap shoesBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.shoes);

    private float shoesOffsetX = (float)(shoesBitmap.getWidth() / 2);

    private float shoesOffsetY = (float)(shoesBitmap.getHeight() / 2);

    private boolean ready = false;

    public OverlayView(Context context) {
        super(context);
        // Same settings that setDefaultPaint restores when it is given null.
        defaultPaint.setStyle(Paint.Style.STROKE);
        defaultPaint.setColor(Color.BLACK);
        defaultPaint.setStrokeWidth(7);
        defaultPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Overrides the default paint used for paths and text paths that have
     * no paint of their own.
     * @param p Paint to use, or null to reset the default paint properties.
     */
    public void setDefaultPaint(Paint p) {
        // These setters modify the current defaultPaint object. If a caller's paint was installed
        // earlier, that same object is changed rather than a fresh paint being restored.
        if (p == null) {
            defaultPaint.setStyle(Paint.Style.STROKE);
            defaultPaint.setColor(Color.BLACK);
            defaultPaint.setStrokeWidth(7);
            defaultPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            // Keeps the caller's reference, so later changes to p show up on the next draw.
            defaultPaint = p;
        }
    }

    /**
     * Sets the world coordinate for the pin (any existing one is removed).
     */
    public void setWorldPoint(PointF p) {
        // The pin's screen position is not computed until the next applyMatrix.
        this.worldPoint = p;
        if (p == null) {
            screenPoint = null;
        } else {
            // An existing PointF is reused so that applyMatrix can set it in place.
            if (screenPoint == null) screenPoint = new PointF();
        }
    }

    /**
     * PointF markers in world coordinates, mapped at draw time by drawMarkers.
     */
    private List markers = new ArrayList();

    private Matrix matrix = null;

    /**
     * Each copy gets a new Path built with addPath(source, matrix), so the sources are not
     * changed; paints and text strings are shared with the source items. The matrix is stored by
     * reference, so changing it later also moves the markers.
     */
    public void applyMatrix(Matrix matrix) {
        transformedPaths.clear();
        Iterator iterator = paths.iterator();
        while (iterator.hasNext()) {
            PathItem item = (PathItem)iterator.next();
            PathItem pathItem = new PathItem(this);
            pathItem.path = new Path();
            pathItem.paint = item.paint;
            pathItem.path.addPath(item.path, matrix);
            this.transformedPaths.add(pathItem);
        }

        transformedTexts.clear();
        Iterator iterator2 = texts.iterator();
        while (iterator2.hasNext()) {
            OverlayText text = (OverlayText)iterator2.next();
            OverlayText pathItem = new OverlayText(this);
            pathItem.path = new Path();
            pathItem.paint = text.paint;
            pathItem.text = text.text;
            pathItem.path.addPath(text.path, matrix);
            transformedTexts.add(pathItem);
        }

        // screenPoint is non-null here because setWorldPoint creates it whenever worldPoint is
        // set.
        if (worldPoint != null) {
            float[] points = new float[] {worldPoint.x, worldPoint.y};
            matrix.mapPoints(points);
            screenPoint.set(points[0], points[1]);
        }

        this.matrix = matrix;
        // Schedules a redraw so onDraw picks up the rebuilt lists.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draw order is paths, then pin, then markers, then text, so text appears on top.
        Iterator iterator = transformedPaths.iterator();
        while (iterator.hasNext()) {
            PathItem item = (PathItem)iterator.next();
            if (item != null) {
                if (item.paint != null) canvas.drawPath(item.path, item.paint);
                else canvas.drawPath(item.path, defaultPaint);
            }
        }

        if (screenPoint != null) {
            // Offsets center the pin bitmap on its screen point.
            canvas.drawBitmap(pinBitmap, screenPoint.x - pinOffsetX, screenPoint.y - pinOffsetY, null);
        }
        drawMarkers(canvas, this.matrix);

        // Text
        Iterator iterator2 = transformedTexts.iterator();
        while (iterator2.hasNext()) {
            OverlayText overlayText = (OverlayText)iterator2.next();
            // A text with no paint of its own has only its path stroked with the default paint;
            // its string is not drawn.
            if (overlayText.paint != null) {
                canvas.drawPath(overlayText.path, overlayText.paint);
                canvas.drawTextOnPath(overlayText.text, overlayText.path, 0, 0, overlayText.paint);
            } else {
                canvas.drawPath(overlayText.path, defaultPaint);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * The list must hold at least one PointF because get(0) is read unconditionally;
     * addPolylineAndApply checks this. A single point gives a path with only a moveTo. When paint
     * is null, the item's paint stays null and the default paint is used.
     */
    private void addPolyline(ArrayList list, Paint paint) {
        PathItem item = new PathItem(this);
        item.path = new Path();
        if (paint != null) item.paint = paint;
        PointF p = (PointF)list.get(0);
        item.path.moveTo(p.x, p.y);

        int j = list.size();
        for (int i = 1; i < j; i++) {
            p = (PointF)list.get(i);
            item.path.lineTo(p.x, p.y);
        }
        paths.add(item);
    }

    /**
     * Sets the pin and immediately recomputes every transformed item with m.
     */
    public void placeWorldPoint(PointF p, Matrix m) {
        setWorldPoint(p);
        applyMatrix(m);
    }

    /**
     * Leaves the pin and markers in place and does not invalidate, so the current frame stays
     * until the next redraw.
     */
    public void clearAll() {
        paths.clear();
        transformedPaths.clear();
        texts.clear();
        transformedTexts.clear();
    }

    /**
     * An empty list adds nothing and skips applyMatrix.
     */
    public void addPolylineAndApply(ArrayList list, Paint paint, Matrix m) {
        if (!list.isEmpty()) {
            addPolyline(list, paint);
            applyMatrix(m);
        }
    }

    /**
     * Stores the caller's Path object itself; an empty path is ignored and no matrix is applied.
     */
    public void addPath(Path p, Paint paint, Matrix m) {
        if (!p.isEmpty()) {
            PathItem item = new PathItem(this);
            item.path = p;
            item.paint = paint;
            paths.add(item);
            applyMatrix(m);
        }
    }

    /**
     * An empty path is ignored. With a null paint, only the path is drawn and the string is not.
     */
    public void addTextOnPath(String s, Path p, Paint paint, Matrix m) {
        if (!p.isEmpty()) {
            OverlayText overlayText = new OverlayText(this);
            overlayText.text = s;
            overlayText.path = p;
            overlayText.paint = paint;
            texts.add(overlayText);
            applyMatrix(m);
        }
    }

    /**
     * Maps each marker's world point through matrix and centers the shoes bitmap on the result.
     */
    public void drawMarkers(Canvas canvas, Matrix matrix) {
        for (Object marker : markers) {
            PointF pointF = (PointF) marker;
            float[] points = new float[]{pointF.x, pointF.y};
            matrix.mapPoints(points);
            canvas.drawBitmap(shoesBitmap, points[0] - shoesOffsetX, points[1] - shoesOffsetY, null);
        }
    }

    public void setReady() {
        this.ready = true;
    }
}
