/*
 * Draws a drawing's figures onto a MapView through the FigureVisitor callbacks. create fixes the
 * figure list and draw order once, and visitDrawing then dispatches each figure to its visit
 * method. Each visit method builds Android Paths in world coordinates and passes them with an
 * SvgPaint to the canvas. Polylines and symbols have their stroke and dashes scaled by applyStyle,
 * while markers and dimensions use fixed widths and resource colours. Dimensions map through their
 * marker's local coordinate system to place the arrowhead and label.
 */
package nl.nornemex.draw.figures;

import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.db.types.MeasurementDirection;
import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.sketch.SvgPaint;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.gomapforms.logic.SketchLogic;
import nl.nornemex.map.MapView;

/**
 * Renders the figures on the map.
 */

public class FigureRenderer implements FigureVisitor {

    private MapView canvas;
    private DrawEditor editor;
    private Drawing drawing;
    /**
     * Filled once by create. Figures added to or removed from the drawing later are not drawn
     * until a new renderer is created.
     */
    private Figure2[] figures;

    /**
     * Groups figures by type in the order lines, markers, dimensions, texts, polylines, symbols,
     * and that order is the drawing order. getFiguresOfType matches subclasses, so a figure
     * matching two of these classes is included twice and one matching none is left out. Either
     * case makes the counts differ, which is only logged.
     */
    public static FigureRenderer create(Drawing drawing, MapView canvas, DrawEditor editor) {

        FigureRenderer r = new FigureRenderer(drawing, canvas, editor);

        List all = new ArrayList<Figure2>();
        all.addAll(drawing.getFiguresOfType(LineShape.class));
        all.addAll(drawing.getFiguresOfType(Marker.class));
        all.addAll(drawing.getFiguresOfType(Dimension.class));
        all.addAll(drawing.getFiguresOfType(TextShape.class));
        all.addAll(drawing.getFiguresOfType(PolylineShape.class));
        all.addAll(drawing.getFiguresOfType(ShapeGroup.class));

        if (drawing.getFigures().size() != all.size())
            Log.e("DrawingWriter", "The number[" + drawing.getFigures().size() + "] of figures in the drawing does not match the number[" + all.size() + "] of figures drawn!");

        r.figures = (Figure2[]) all.toArray(new Figure2[all.size()]);

        return r;
    }

    private FigureRenderer(Drawing drawing, MapView canvas, DrawEditor editor) {

        super();
        this.drawing = drawing;
        this.canvas = canvas;
        this.editor = editor;
    }

    /**
     * The argument is ignored; the array built by create is walked instead.
     */
    @Override
    public void visitDrawing(Drawing drawing) {

        for (int i = 0; i < figures.length; i++)
            figures[i].accept(this);
    }

    @Override
    public void visitPolyline(PolylineShape polyline) {

        // Copies the points so the canvas gets its own list.
        ArrayList<PointF> pg = new ArrayList<PointF>();

        for (PointF point : (List<PointF>) polyline.getPoints())
            pg.add(new PointF(point.x, point.y));

        SvgPaint style = polyline.getStyle();

        // applyStyle changes the paint object returned by getStyle in place before it is drawn.
        applyStyle(style);

        canvas.drawGeometries(pg, style);

        // Covers interior vertices only, from index 1 to size−2, so the ends never get a square. A
        // vertex with a symbol at exactly the same position is skipped, and a polyline of two or
        // fewer points gets none.
        for (int k = 1; k < pg.size() - 1; k++) {

            PointF position = pg.get(k);

            if (drawing.findSymbolAt(position) == null)
                drawMarker(position);
        }
    }

    private void drawMarker(PointF position) {

        SvgPaint markerStyle = new SvgPaint();

        markerStyle.setStyle(Paint.Style.STROKE);
        markerStyle.setColor(BaseApplication.getInstance().getResources().getColor(R.color.measurementDrawingColor));
        markerStyle.setStrokeWidth(1.0f / 0.3f);
        markerStyle.setStrokeCap(Paint.Cap.ROUND);

        Path marker = new Path();

        // A 0.18 by 0.18 square centred on the vertex, stroked at width 1 / 0.3, about 3.33.
        marker.addRect(position.x - 0.09f, position.y + 0.09f, position.x + 0.09f, position.y - 0.09f, Path.Direction.CCW);

        canvas.drawPath(marker, markerStyle);
    }

    @Override
    public void visitSymbol(ShapeGroup symbol) {

        int pathCount = symbol.getPathCount();
        // preTranslate followed by preRotate gives translate × rotate. Each path point is
        // therefore rotated by the symbol's angle in degrees about its own origin, then moved to
        // the symbol's position.
        Matrix symbolMatrix = new Matrix();
        symbolMatrix.preTranslate(symbol.getPosition().x, symbol.getPosition().y);
        symbolMatrix.preRotate(symbol.getAngle());

        for (int k = 0; k < pathCount; k++) {

            Path translatedPath = new Path();
            translatedPath.addPath(symbol.getPath(k), symbolMatrix);

            SvgPaint style = symbol.getPathStyle(k);
            applyStyle(style);
            canvas.drawPath(translatedPath, style);
        }
    }

    @Override
    public void visitIcon(TextShape icon) {

        Matrix textMatrix = new Matrix();
        textMatrix.preTranslate(icon.getPosition().x, icon.getPosition().y);

        // Converts degrees to radians for drawLabel; for example, 90 becomes π/2.
        double radians = icon.getAngle() * Math.PI / 180.0;
        textMatrix.preRotate(icon.getAngle());

        canvas.drawLabel(icon.getText(), icon.getPosition(), radians);
    }

    @Override
    public void visitMarker(Marker marker) {

        // Unflagged markers draw nothing. Each point present is shown as an X made of two lines
        // from −0.4 to 0.4 around it.
        if (marker.isFlagged()) {

            PointF startPoint = marker.getStart();

            if (startPoint != null) {  // The marker has a first point.

                Matrix markerMatrix = new Matrix();
                markerMatrix.preTranslate(startPoint.x, startPoint.y);

                Path markerPath = new Path();
                markerPath.moveTo(-0.4f, -0.4f);
                markerPath.lineTo(0.4f, 0.4f);
                markerPath.moveTo(0.4f, -0.4f);
                markerPath.lineTo(-0.4f, 0.4f);

                Path translatedPath = new Path();
                translatedPath.addPath(markerPath, markerMatrix);

                SvgPaint style = new SvgPaint();
                style.setStyle(Paint.Style.STROKE);
                style.setColor(0xFF00FF00);
                style.setStrokeWidth(5.0f);

                canvas.drawPath(translatedPath, style);
            }

            PointF endPoint = marker.getEnd();

            if (endPoint != null) {  // The marker has a second point, so parallel and perpendicular lines are drawn too.

                Matrix markerMatrix = new Matrix();
                markerMatrix.preTranslate(endPoint.x, endPoint.y);

                Path markerPath = new Path();
                markerPath.moveTo(-0.4f, -0.4f);
                markerPath.lineTo(0.4f, 0.4f);
                markerPath.moveTo(0.4f, -0.4f);
                markerPath.lineTo(-0.4f, 0.4f);

                Path translatedPath = new Path();
                translatedPath.addPath(markerPath, markerMatrix);

                SvgPaint style1 = new SvgPaint();
                style1.setStyle(Paint.Style.STROKE);
                style1.setColor(0xFF00FF00);
                style1.setStrokeWidth(5.0f);

                canvas.drawPath(translatedPath, style1);

                // The parallel line runs from start - 10*(dx,dy) to start + 10*(dx,dy)
                float dx = endPoint.x - startPoint.x;
                float dy = endPoint.y - startPoint.y;

                Path parallel = new Path();
                parallel.moveTo(startPoint.x - (10.0f * dx), startPoint.y - (10.0f * dy));
                parallel.lineTo(startPoint.x + (10.0f * dx), startPoint.y + (10.0f * dy));

                SvgPaint style2 = new SvgPaint();
                style2.setStyle(Paint.Style.STROKE);
                int cpParallelLineColor = BaseApplication.getInstance().getResources().getColor(R.color.parallelColor);

                style2.setColor(cpParallelLineColor);
                style2.setStrokeWidth(5.0f);

                canvas.drawPath(parallel, style2);

                // The perpendicular uses (dx, dy) turned a quarter turn. For example, start (0, 0)
                // and end (1, 0) give a parallel line from (−10, 0) to (10, 0) and a perpendicular
                // line from (0, 10) to (0, −10).
                Path perpendicular = new Path();
                perpendicular.moveTo(startPoint.x - (10.0f * dy), startPoint.y + (10.0f * dx));
                perpendicular.lineTo(startPoint.x + (10.0f * dy), startPoint.y - (10.0f * dx));

                SvgPaint style3 = new SvgPaint();
                style3.setStyle(Paint.Style.STROKE);

                int cpPerpendicularLineColor = BaseApplication.getInstance().getResources().getColor(R.color.perpendicularColor);

                style3.setColor(cpPerpendicularLineColor);
                style3.setStrokeWidth(5.0f);

                canvas.drawPath(perpendicular, style3);
            }
        }
    }

    @Override
    public void visitDimension(Dimension dimension) {

        // Draws only when the label is not fixed and the dimension is visible.
        if (!(dimension.isLabelFixed() || !dimension.isVisible())) {
            // Arrow from origin to end point
            Path path = new Path();
            PointF origin = dimension.computeLabelPoint();
            path.moveTo(origin.x, origin.y);
            PointF end = dimension.getEnd();
            path.lineTo(end.x, end.y);

            SvgPaint style = new SvgPaint();
            style.setStyle(Paint.Style.STROKE);
            int cpLineColor;
            if (dimension.getOrientation() == MeasurementDirection.Parallel)
                cpLineColor = editor.getResources().getColor(R.color.parallelColor);
            else
                cpLineColor = editor.getResources().getColor(R.color.perpendicularColor);

            style.setColor(cpLineColor);
            style.setStrokeWidth(5.0f);

            canvas.drawPath(path, style);

            // Arrow pointer at end point
            Path arrowHead = new Path();
            PointF endPoint = dimension.getEnd();

            // The end point in the marker's local system, where the measured axis is x for
            // Parallel and y otherwise.
            PointF worldToHorizontal = dimension.getAnchor().getPointList().mapToLocal(endPoint);

            PointF arrowPoint0;
            PointF arrowPoint1;
            // The head is 0.4 long but at most half the end's local coordinate along the measured
            // axis. For example, a local x of 0.3 gives a length of 0.15.
            float arrowLength = 0.4f;

            if (dimension.getOrientation() == MeasurementDirection.Parallel) {

                if (Math.abs(worldToHorizontal.x) < arrowLength)
                    arrowLength = Math.abs(worldToHorizontal.x) / 2.0f;

                // Steps back toward local zero by the head length; the two base corners then sit
                // arrowLength/4 on either side across the axis. For example, a Parallel end at
                // local (3, 2) with length 0.4 gives corners (2.6, 1.9) and (2.6, 2.1).
                if (worldToHorizontal.x < 0.0f)
                    worldToHorizontal.x += arrowLength;
                else
                    worldToHorizontal.x -= arrowLength;

                worldToHorizontal.y -= arrowLength / 4.0f;
                arrowPoint0 = dimension.getAnchor().getPointList().mapToWorld(worldToHorizontal);

                // The earlier step moved this coordinate by −L/4, so adding L/2 puts the second
                // corner at +L/4.
                worldToHorizontal.y += arrowLength / 2.0f;
                arrowPoint1 = dimension.getAnchor().getPointList().mapToWorld(worldToHorizontal);
            } else {

                if (Math.abs(worldToHorizontal.y) < arrowLength)
                    arrowLength = Math.abs(worldToHorizontal.y) / 2.0f;

                if (worldToHorizontal.y < 0.0f)
                    worldToHorizontal.y += arrowLength;
                else
                    worldToHorizontal.y -= arrowLength;

                worldToHorizontal.x -= arrowLength / 4.0f;
                arrowPoint0 = dimension.getAnchor().getPointList().mapToWorld(worldToHorizontal);

                worldToHorizontal.x += arrowLength / 2.0f;
                arrowPoint1 = dimension.getAnchor().getPointList().mapToWorld(worldToHorizontal);
            }

            arrowHead.moveTo(endPoint.x, endPoint.y);
            arrowHead.lineTo(arrowPoint0.x, arrowPoint0.y);
            arrowHead.lineTo(arrowPoint1.x, arrowPoint1.y);
            arrowHead.lineTo(endPoint.x, endPoint.y);

            canvas.drawPath(arrowHead, style);

            // Measurement geometry lines
            Path measurementLine0 = new Path();
            // Two dashed grey lines: the first joins the marker's start to computeLabelPoint, and
            // the second joins the measured end to the dimension's start.
            PointF startPoint = dimension.getAnchor().getStart();
            measurementLine0.moveTo(startPoint.x, startPoint.y);
            PointF startPoint0 = dimension.computeLabelPoint();
            measurementLine0.lineTo(startPoint0.x, startPoint0.y);

            SvgPaint style1 = new SvgPaint();
            style1.setStyle(Paint.Style.STROKE);
            style1.setPathEffect(new DashPathEffect(new float[]{3.0f, 6.0f}, 0.0f));
            style1.setColor(AppUtils.getIndexIgnoreCase("grey"));
            style1.setStrokeWidth(5.0f);

            canvas.drawPath(measurementLine0, style1);

            Path measurementLine1 = new Path();

            PointF labelPoint = dimension.getEnd();

            measurementLine1.moveTo(labelPoint.x, labelPoint.y);

            PointF startPoint2 = dimension.getStart();
            measurementLine1.lineTo(startPoint2.x, startPoint2.y);

            canvas.drawPath(measurementLine1, style1);

            double angle;
            // x is negated and atan2 takes it as its first argument. Flipping both signs when y <
            // 0 keeps the angle between −π/2 and π/2, so opposite directions with nonzero y get
            // the same angle. For example, both (0, 5) and (0, −5) give 0, and (3, 0) gives −π/2.
            float x = -(dimension.getEnd().x - dimension.computeLabelPoint().x);
            float y = dimension.getEnd().y - dimension.computeLabelPoint().y;

            // Normalise the direction so that y is not negative
            if (y < 0) {
                x = -x;
                y = -y;
            }

            angle = Math.atan2(x, y);
            // Draws the raw label text, not the signed display label, at the anchor set through
            // moveLabelTo, in the line colour.
            canvas.drawColoredLabel(dimension.getLabel(), dimension.computeLabelAnchorWorld(), angle, cpLineColor);
        }
    }

    /**
     * Width, dash and gap come from getLineWidth, getDashLength and getDashGap, each scaled by 10
     * / (zoom * pixelSize). For example, 2 at zoom 0.5 and pixelSize 4 gives 10. A zero zoom or
     * pixel size gives an infinite or NaN width. The paint object is changed in place.
     */
    private void applyStyle(SvgPaint style) {

        if (style != null) {

            float pixelSize = editor.getValueAt(10);

            float zoomLevel = SketchLogic.getInstance().getDisplayScale();
            float strokeWidth = ((style.getLineWidth() / zoomLevel) / pixelSize) * 10.0f;

            style.setStrokeWidth(strokeWidth);

            float firstLineLength = ((style.getDashLength() / zoomLevel) / pixelSize) * 10.0f;
            float spaceLength = ((style.getDashGap() / zoomLevel) / pixelSize) * 10.0f;

            PathEffect dashPattern;

            dashPattern = new DashPathEffect(new float[]{firstLineLength, spaceLength}, 0.0f);

            style.setPathEffect(dashPattern);
        }
    }
}
