/*
 * Builds a symbol from pieces and draws them at a LabelShape's position. Circles and lines join
 * the element list as soon as they are added. Path points from moveTo and lineTo, and an arc from
 * addArc, stay pending until endElement commits them with its paint. applyStyle reads transform
 * strings into the translate, scale and rotation fields, and the rotation is baked into lines
 * added afterwards. draw hands every committed element, in insertion order, the same shape and
 * selection flag.
 */
package nl.nornemex.freedrawing.renderer;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import nl.nornemex.freedrawing.api.SymbolShape;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.Shape;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.sketch.ElementStyle;
import nl.nornemex.sketch.SvgPaint;

public class ShapePath implements SymbolShape {

    private LineElement line;
    private float startX;
    private float startY;
    private PathElement path;
    private ArcElement arc;
    private float translateX = 0f;
    private float translateY = 0f;
    private float scale = 0f;
    private float rotation = 0f;
    private List elements = new ArrayList();
    int highlightColor;
    private int selectionColor;
    private SvgPaint paint;

    /**
     * Colours come from the application's resources, so a BaseApplication instance must exist
     * before construction.
     */
    public ShapePath() {
        Resources resources = BaseApplication.getInstance().getResources();
        highlightColor = resources.getColor(R.color.FREE_DRAWING_HIGHLIGHT_COLOR);
        selectionColor = resources.getColor(R.color.FREE_DRAWING_SELECTION_CIRCLE_COLOR);

        // Shared default paint for every path started by lineTo; PathElement changes its stroke
        // width.
        paint = new SvgPaint();
    }


    public void addCircle(float offsetX, float offsetY, float radius, SvgPaint paint) {
        elements.add(new CircleElement(this, offsetX, offsetY, radius, paint));
    }

    public void addArc(float startX, float startY, float endX, float endY, float radiusX, float radiusY, boolean isCircular, SvgPaint paint) {
        // Holds only one pending arc: a second addArc before endElement replaces the first.
        arc = new ArcElement(this, startX, startY, endX, endY, radiusX, radiusY, isCircular, paint);
    }

    public void moveTo(float x, float y) {
        // Only sets where the next new path starts; while a path is pending, lineTo keeps
        // appending to it.
        startX = x;
        startY = y;
    }

    public void lineTo(float x, float y) {
        // The first lineTo starts the path at the last moveTo point, or at (0,0) if moveTo was
        // never called.
        if (path == null) {
            path = new PathElement(this, startX, startY, paint);
        }
        path.addPoint(x, y);
    }

    public void addLine(float startX, float startY, float stopX, float stopY, SvgPaint paint) {
        // Uses the rotation from the latest applyStyle, so styles must be applied before their
        // lines are added.
        line = new LineElement(this, startX, startY, stopX, stopY, paint, rotation);
        elements.add(line);
    }

    public void endElement(SvgPaint paint) {
        // A pending path wins: if both a path and an arc are pending, only the path is added, and
        // both are cleared.
        if (path != null) {
            path.setPaint(paint);
            path.setRotation(rotation);
            elements.add(path);
        } else if (arc != null) {
            arc.setPaint(paint);
            arc.setRotation(rotation);
            elements.add(arc);
        }

        path = null;
        arc = null;
    }

    // Reads the translate, scale and rotate transforms of the element.
    protected void applyStyle(ElementStyle style) {
        String definition;

        List transforms = style.getTransforms();
        if (transforms == null) {
            return;
        }

        // Each string may hold several transforms, and the loop strips one name(args) prefix at a
        // time. For example, "scale(2) rotate(45)" sets scale 2, then rotation 45, then ends on
        // the empty rest.
        for (Iterator i = transforms.iterator(); i.hasNext(); ) {
            definition = ((String) i.next()).trim().toLowerCase(Locale.US);
            do {
                if (startsWith(definition, "translate")) {
                    String params = definition.substring("translate".length());

                    // A missing "(" makes indexOf return -1, so all text after the name is read as
                    // arguments.
                    String substring = params.substring(params.indexOf("(") + 1);

                    String word = substring.substring(0, substring.indexOf(")"));

                    definition = substring.substring(substring.indexOf(")") + 1).trim();

                    if (!word.equals("")) {
                        String[] sp = word.trim().split("[\\s,]+");
                        translateX = Float.valueOf(sp[0]) / scale;
                        translateY = (sp.length > 1 ? Float.valueOf(sp[1]) : 0f) / scale;
                    }
                    translateX = 0f;
                    translateY = 0f;
                } else if (startsWith(definition, "scale")) {
                    String params = definition.substring("scale".length());

                    String substring = params.substring(params.indexOf("(") + 1);

                    String word = substring.substring(0, substring.indexOf(")"));

                    // Takes the first number; a missing ")" or a non-numeric value throws.
                    scale = Float.valueOf(word.trim().split("[\\s,]+")[0]);

                    definition = substring.substring(substring.indexOf(")") + 1).trim();
                } else if (startsWith(definition, "rotate")) {
                    String params = definition.substring("rotate".length());

                    String substring = params.substring(params.indexOf("(") + 1);

                    String word = substring.substring(0, substring.indexOf(")"));

                    // Only the angle is read; any centre given as further numbers, as in rotate(45
                    // 10 10), is ignored.
                    rotation = Float.valueOf(word.trim().split("[\\s,]+")[0]);

                    definition = substring.substring(substring.indexOf(")") + 1).trim();
                } else {
                    // Unsupported transform: stop parsing this definition.
                    break;
                }
            }
            while (definition.length() != 0);
        }
    }

    private boolean startsWith(String source, String match) {
        // The length check avoids a substring exception on short input.
        if (source.length() < match.length()) {
            return false;
        }

        String s = source.substring(0, match.length());
        return s.equals(match);
    }

    public void draw(FreeDrawingView view, Shape shape, boolean selectShape) {
        // Any shape other than a LabelShape throws ClassCastException here.
        LabelShape s = (LabelShape) shape;

        for (Iterator i = elements.iterator(); i.hasNext(); ) {
            ((ShapeElement) i.next()).draw(view, s, selectShape);
        }
    }

}
