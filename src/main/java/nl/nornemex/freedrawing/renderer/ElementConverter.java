/*
 * Turns a visited sketch tree into a ShapePath. visitLayer starts a fresh ShapePath, so it must
 * run before any shape, circle or page visit; those visits otherwise find canvas null. getCanvas
 * returns only what was drawn since the latest layer. Path shapes go through SvgPathParser into an
 * ArcPathHandler that draws into the same ShapePath. Each drawn element gets an SvgPaint that
 * StyleApplier builds from the element's style. Groups, texts and rects add nothing.
 */
package nl.nornemex.freedrawing.renderer;

import nl.nornemex.sketch.Circle;
import nl.nornemex.sketch.Group;
import nl.nornemex.sketch.Layer;
import nl.nornemex.sketch.PageElement;
import nl.nornemex.sketch.PaintBuilder;
import nl.nornemex.sketch.RectElement;
import nl.nornemex.sketch.ShapeElement;
import nl.nornemex.sketch.ShapeVisitor;
import nl.nornemex.sketch.SvgPaint;
import nl.nornemex.sketch.SvgPathParser;
import nl.nornemex.sketch.TextElement;

public class ElementConverter implements ShapeVisitor {

    ShapePath canvas;

    @Override
    public void visitGroup(Group group) {

    }

    @Override
    public void endGroup(Group group) {

    }

    @Override
    public void visitLayer(Layer layer) {

        // This replaces the previous layer's ShapePath rather than clearing it, so anything drawn
        // before is no longer reachable through this converter.
        canvas = new ShapePath();
    }

    @Override
    public void endLayer(Layer layer) {
    }

    @Override
    public void visitShape(ShapeElement shape) {
        ArcPathHandler arcHandler = new ArcPathHandler(canvas);
        SvgPathParser pathParser = new SvgPathParser(arcHandler);
        String name = shape.getPathData();

        pathParser.setScale(1f);
        // Parsing comes first so that the path commands are already in the ShapePath when
        // endElement below receives the paint.
        pathParser.parsePathData(name);

        PaintBuilder paint = new PaintBuilder();
        StyleApplier style = new StyleApplier(paint);
        style.applyStyle(shape.getStyle());
        SvgPaint newPaint = paint.getPaint();

        canvas.endElement(newPaint);
    }

    @Override
    public void visitCircle(Circle circle) {
        // add style to canvas
        canvas.applyStyle(circle.getStyle());

        float cx = Float.valueOf(circle.getCx());
        float cy = Float.valueOf(circle.getCy());
        float radius = Float.valueOf(circle.getR());

        PaintBuilder paint = new PaintBuilder();
        StyleApplier style = new StyleApplier(paint);
        style.applyStyle(circle.getStyle());
        SvgPaint newPaint = paint.getPaint();

        canvas.addCircle(cx, cy, radius, newPaint);
    }

    @Override
    public void visitText(TextElement text) {
    }

    @Override
    public void visitRect(RectElement rect) {
    }

    @Override
    public void visitPage(PageElement page) {
        // add style to canvas
        canvas.applyStyle(page.getStyle());

        float pageId = Float.valueOf(page.getId());
        float pageWidth = Float.valueOf(page.getWidth());
        float pageHeight = Float.valueOf(page.getHeight());
        float pageTitle = Float.valueOf(page.getTitle());

        PaintBuilder paint = new PaintBuilder();
        StyleApplier style = new StyleApplier(paint);
        style.applyStyle(page.getStyle());
        SvgPaint newPaint = paint.getPaint();

        // The id, width, height and title are each parsed as floats and passed to addLine in that
        // order; a non-numeric value throws NumberFormatException.
        canvas.addLine(pageId, pageWidth, pageHeight, pageTitle, newPaint);
    }

    public ShapePath getCanvas() {
        return this.canvas;
    }
}
