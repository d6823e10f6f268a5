/*
 * Turns sketch shapes into drawable Android Path and paint pairs and into text entries, acting as
 * a ShapeVisitor. Each visit method builds a path, or takes the text element, runs StyleApplier
 * over a fresh PaintBuilder to get an SvgPaint, and appends a PathHolder or TextEntry to the
 * renderer's lists. Rect and circle coordinates are divided by SketchLogic's display scale. Group
 * and layer callbacks do nothing, so output is one flat list in visit order, read through getPaths
 * and getTexts after the walk.
 */
package nl.nornemex.sketch;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.gomapforms.logic.SketchLogic;

public class SvgRenderer implements ShapeVisitor {

    /**
     * Both lists are created on the first add, so getPaths and getTexts return null rather than an
     * empty list when nothing of that kind was visited.
     */
    private ArrayList paths;
    private ArrayList texts;

    /**
     * Adds the page background as a fill-only entry; the path comes straight from a new
     * PathBuilder with no segments added here.
     */
    @Override
    public void visitPage(PageElement shape) {
        Path path = new PathBuilder().getPath();

        PaintBuilder paintBuilder = new PaintBuilder();
        StyleApplier paintApplier = new StyleApplier(paintBuilder);

        paintBuilder = new PaintBuilder();
        new StyleApplier(paintBuilder).applyFill(shape.getStyle());

        SvgPaint paint = paintBuilder.getPaint();

        PathHolder pathHolder = new PathHolder(path, paint);
        addPath(pathHolder);
    }

    @Override
    public void visitText(TextElement shape) {
        // The font size is read with Float.valueOf and becomes the text size, so it must be
        // numeric or a NumberFormatException is thrown.
        String scale = shape.getFontSize();

        PaintBuilder paintBuilder = new PaintBuilder();
        StyleApplier paintApplier = new StyleApplier(paintBuilder);

        paintBuilder = new PaintBuilder();
        new StyleApplier(paintBuilder).applyFill(shape.getStyle());

        SvgPaint paint = paintBuilder.getPaint();

        paint.setTextSize(Float.valueOf(scale));

        // The entry keeps a reference to the element itself, so its text, x, y and transform are
        // read from the element later.
        TextEntry text = new TextEntry(shape, paint);
        addText(text);
    }

    @Override
    public void visitRect(RectElement shape) {
        SketchLogic inst = SketchLogic.getInstance();
        // The scale is fetched from the SketchLogic singleton on each call, so a change in display
        // scale affects only shapes visited afterwards.
        float scale = inst.getDisplayScale();

        Path path = new PathBuilder().getPath();
        float x = Float.valueOf(shape.getX()) / scale;
        // The y axis is flipped so the rect's bottom edge becomes its top. For x 10, y 20, width
        // 8, height 5 and scale 2 this gives x 5, y -12.5, w 4, h 2.5, spanning 5 to 9 by -12.5 to
        // -10.
        float y = -(Float.valueOf(shape.getY()) + Float.valueOf(shape.getHeight())) / scale;
        float w = Float.valueOf(shape.getWidth()) / scale;
        float h = Float.valueOf(shape.getHeight()) / scale;

        path.moveTo(x, y);
        path.lineTo(x, y);

        path.addRect(x, y, x + w, y + h, Path.Direction.CCW);

        PaintBuilder paintBuilder = new PaintBuilder();
        StyleApplier paintApplier = new StyleApplier(paintBuilder);

        // Fill and stroke each get their own paint but share one Path; when both apply, the fill
        // entry is added before the stroke entry. A fill of null or "none" adds nothing.
        boolean fill = shape.getStyle().getFill() != null && !shape.getStyle().getFill().equals("none");
        if (fill) {
            paintBuilder = new PaintBuilder();
            new StyleApplier(paintBuilder).applyFill(shape.getStyle());

            SvgPaint paint = paintBuilder.getPaint();

            PathHolder pathHolder = new PathHolder(path, paint);
            addPath(pathHolder);
        }

        boolean stroke = shape.getStyle().getStroke() != null && !shape.getStyle().getStroke().equals("none");
        if (stroke) {
            paintBuilder = new PaintBuilder();
            new StyleApplier(paintBuilder).applyStroke(shape.getStyle());

            SvgPaint paint = paintBuilder.getPaint();

            PathHolder pathHolder = new PathHolder(path, paint);
            addPath(pathHolder);
        }
    }

    private void addPath(PathHolder pathHolder) {
        if (paths == null) {
            paths = new ArrayList();
        }
        paths.add(pathHolder);
    }

    private void addText(TextEntry text) {
        if (texts == null) {
            texts = new ArrayList();
        }
        texts.add(text);
    }

    @Override
    public void visitShape(ShapeElement shape) {

        // Transform from shape to path
        PathBuilder pathBuilder = new PathBuilder();
        SvgPathParser pathParser = new SvgPathParser(pathBuilder);
        // Only line and path shapes add segments here: a line uses the raw x1 to y2 strings, a
        // path its pathData, and any other ShapeType reaches applyTransform with nothing parsed.
        if (shape.type == ShapeType.line) {
            pathParser.addLine(shape.getX1(), shape.getY1(), shape.getX2(), shape.getY2());
        } else if (shape.type == ShapeType.path) {
            pathParser.parsePathData(shape.getPathData());
        }
        pathParser.applyTransform(shape.getStyle());

        // Use generated path
        Path path = pathBuilder.getPath();


        PaintBuilder paintBuilder = new PaintBuilder();
        StyleApplier paintApplier = new StyleApplier(paintBuilder);

        if (shape.getStyle().getFill() != null && !shape.getStyle().getFill().equals("none")) {
            paintBuilder = new PaintBuilder();
            new StyleApplier(paintBuilder).applyFill(shape.getStyle());

            SvgPaint paint = paintBuilder.getPaint();

            PathHolder pathHolder = new PathHolder(path, paint);
            addPath(pathHolder);

        }

        if (shape.getStyle().getStroke() != null && !shape.getStyle().getStroke().equals("none")) {
            paintBuilder = new PaintBuilder();
            new StyleApplier(paintBuilder).applyStroke(shape.getStyle());

            SvgPaint paint = paintBuilder.getPaint();

            PathHolder pathHolder = new PathHolder(path, paint);
            addPath(pathHolder);
        }
    }

    @Override
    public void visitCircle(Circle shape) {
        SketchLogic inst = SketchLogic.getInstance();
        float scale = inst.getDisplayScale();

        // Transform from shape to path
        PathBuilder pathBuilder = new PathBuilder();
        Path path = pathBuilder.getPath();
        // Centre and radius are divided by the display scale, and cy is not negated as y is in
        // visitRect. For cx 10, cy 4, r 6 and scale 2 the circle sits at 5,2 with radius 3.
        path.addCircle( Float.valueOf(shape.getCx()) / scale,
                        Float.valueOf(shape.getCy()) / scale,
                        Float.valueOf(shape.getR()) / scale,
                        Path.Direction.CCW);

        PaintBuilder paintBuilder = new PaintBuilder();
        StyleApplier paintApplier = new StyleApplier(paintBuilder);

        boolean fill = shape.getStyle().getFill() != null && !shape.getStyle().getFill().equals("none");
        if (fill) {
            paintBuilder = new PaintBuilder();
            new StyleApplier(paintBuilder).applyFill(shape.getStyle());

            SvgPaint paint = paintBuilder.getPaint();

            PathHolder pathHolder = new PathHolder(path, paint);
            addPath(pathHolder);

        }

        boolean stroke = shape.getStyle().getStroke() != null && !shape.getStyle().getStroke().equals("none");
        if (stroke) {
            paintBuilder = new PaintBuilder();
            new StyleApplier(paintBuilder).applyStroke(shape.getStyle());

            SvgPaint paint = paintBuilder.getPaint();

            PathHolder pathHolder = new PathHolder(path, paint);
            addPath(pathHolder);
        }
    }

    /**
     * The group and layer callbacks are empty, so nesting adds no transform or paint state here
     * and child shapes land in the same flat lists.
     */
    @Override
    public void visitGroup(Group shape) {

    }

    @Override
    public void endGroup(Group shape) {

    }

    @Override
    public void visitLayer(Layer shape) {

    }

    @Override
    public void endLayer(Layer shape) {

    }

    /**
     * Returns the live list, or null if no path was added; entries are in visit order.
     */
    public List getPaths() {
        return paths;
    }

    public List getTexts() {
        return texts;
    }

}
