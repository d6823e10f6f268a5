/*
 * Rebuilds a free drawing in a new DrawingEditor from a parsed SVG document. visitRootAttributes
 * must run first, because it creates that editor. Path elements then become lines, groups become
 * placed symbols and plain texts become texts. Dimension paths (TextLayout) and their dimtext
 * labels can arrive in either order, so the first of each pair waits in pendingDimensions until
 * its partner comes. finish places any layout still waiting with empty text. visitRoot calls the
 * SketchDeleter for this layer name and id, then saves the editor through SketchSaver.
 */
package nl.nornemex.freedrawing.renderer;

import android.graphics.PointF;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.freedrawing.api.EditorHost;
import nl.nornemex.freedrawing.api.LineEnd;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.editor.StyleCache;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.geo.RotationParser;
import nl.nornemex.gomapforms.logic.SketchDeleter;
import nl.nornemex.gomapforms.logic.SketchSaver;
import nl.nornemex.sketch.Group;
import nl.nornemex.sketch.PathElement;
import nl.nornemex.sketch.SvgPathParser;
import nl.nornemex.sketch.SvgPointPair;
import nl.nornemex.sketch.SvgRoot;
import nl.nornemex.sketch.SvgVisitor;
import nl.nornemex.sketch.TextElement;
import nl.nornemex.sketch.TextLayout;
import nl.nornemex.sketch.Visibility;

public class SvgImporter implements SvgVisitor {

    private DrawingEditor canvas;

    private Map pendingDimensions = new HashMap();
    private String layerName;
    private String layerId;
    /**
     * Matches a symbol transform such as translate(12.5,3) rotate(-45). Groups 1 and 2 are the
     * unsigned translate values, and group 3 is the optional rotation, which may be negative.
     */
    private Pattern translatePattern = Pattern.compile("\\s*translate\\s*\\(\\s*(\\d*(?:\\.\\d*)?)\\s*,\\s*(\\d*(?:\\.\\d*)?)\\s*\\)\\s*(?:rotate\\s*\\(\\s*(-?\\d*(?:\\.\\d*)?)\\s*\\))?.*");

    public void beginDocument(SvgRoot document, String layerName, String layerId, EditorHost context) {
        this.layerName = layerName;
        this.layerId = layerId;
        this.canvas = new DrawingEditor(context, null);
        this.canvas.setGridEnabled(false);
    }

    @Override
    public void visitRootAttributes(SvgRoot document, String layerName, String layerId, String appName) {
        beginDocument(document, layerName, layerId, new StyleCache(appName));
    }

    @Override
    public void visitVisibility(Visibility visibility) {
        canvas.setSnapping(visibility.getVisible());
    }

    @Override
    public void visitPathElement(PathElement path) {
        addLine(path);
    }

    @Override
    public void visitGroup(Group group) {
        addSymbol(group);
    }

    @Override
    public void visitTextElement(TextElement text) {
        // a dimension text waits until the dimension path with the same id suffix arrives
        if (text.getId().startsWith("dimtext")) {
            // An id of dimtext7 looks for a waiting layout under dimpath7; if none is waiting, the
            // text is parked under its own id, dimtext7.
            String idMatch = "dimpath" + text.getId().substring("dimtext".length());
            TextLayout layout = (TextLayout) pendingDimensions.get(idMatch);

            if (layout == null) {
                pendingDimensions.put(text.getId(), text);
            } else {
                applyDimensionText(layout, text);
                pendingDimensions.remove(idMatch);
            }
        } else {
            addText(text);
        }
    }

    @Override
    public void visitImage(SvgPointPair image) {
        // ignore images for this sketch visitor
    }

    @Override
    public void visitTextLayout(TextLayout label) {
        // The layout's id is used as the bare suffix: id 7 looks for a text under dimtext7 and,
        // failing that, parks the layout under dimpath7.
        String idMatch = "dimtext" + label.getId();
        TextElement text = (TextElement) pendingDimensions.get(idMatch);

        if (text == null) {
            pendingDimensions.put(("dimpath" + label.getId()), label);
        } else {
            applyDimensionText(label, text);
            pendingDimensions.remove(idMatch);
        }
    }

    @Override
    public void visitRoot(SvgRoot document) {
        SketchDeleter.getInstance().deleteSketches(layerName, layerId);
        SketchSaver.getInstance().saveFreeSketch(canvas, layerName, layerId);
    }

    @Override
    public void start() {
    }

    /**
     * points[0] ends as the last point PointCollector's moveTo received and points[1] as the last
     * lineTo; a slot whose command never comes stays at (0,0).
     */
    private PointF[] parsePoints(String name) {
        PointF[] points = new PointF[]{
            new PointF(0F, 0F),
            new PointF(0F, 0F)
        };

        SvgPathParser pathParser = new SvgPathParser(new PointCollector(this, points));
        pathParser.setScale(1F);
        pathParser.parsePathData(name);
        return points;
    }

    private void applyDimensionText(TextLayout layout, TextElement element) {
        PointF[] spt = parsePoints(layout.getPathData());
        // A null element, as passed from finish(), gives an empty value.
        String fontSize = element != null ? element.getText() : "";

        // The dimtext element's text fills the third argument, and the start and end are the
        // path's move and line points.
        this.canvas.addMeasurement(layout.getDimensionType(), layout.getText(),
                fontSize, new Point2(spt[0].x, spt[0].y), new Point2(spt[1].x, spt[1].y));
    }

    private void addText(TextElement detail) {
        try {
            // The position comes from the element's x and y, but the style is whatever text style
            // key the host reports, not one read from the element. A bad number is printed and the
            // text is skipped.
            float rotate = RotationParser.parseRotationAngle(detail.getTransform());
            this.canvas.addText(new Point2(Float.parseFloat(detail.getX()),
                    Float.parseFloat(detail.getY())), detail.getText(),
                    this.canvas.getHost().findTextStyleKey(), rotate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DrawingException e) {
            e.printStackTrace();
        }
    }

    private void addLine(PathElement detail) {
        PointF[] pts = parsePoints(detail.getData());

        try {
            // beginLine has to come before endLine; a DrawingException from either call is printed
            // and the rest is skipped.
            this.canvas.beginLine(new Point2(pts[0].x, pts[0].y), detail.getObjectType(), LineEnd.None, null);
            this.canvas.endLine(new Point2(pts[1].x, pts[1].y), LineEnd.None, null);
        } catch (DrawingException e) {
            e.printStackTrace();
        }
    }

    private void addSymbol(Group group) {
        // parse transforms
        Matcher m = translatePattern.matcher((CharSequence) group.getStyle().getTransforms().get(0));

        // Only the group's first transform string is read, and a group whose transform does not
        // match places nothing.
        if (m.find()) {
            String x = m.group(1);
            String y = m.group(2);
            String rot = m.group(3);

            // Without a rotate part, group 3 is null and the symbol is placed unrotated. An empty
            // translate value makes parseFloat throw; the exception is printed and the symbol is
            // skipped.
            rot = rot == null ? "0" : rot;

            try {
                this.canvas.placeSymbol(new Point2(Float.parseFloat(x), Float.parseFloat(y)), group.getObjectType(),
                        LineEnd.None, null, Float.parseFloat(rot));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (DrawingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        if (pendingDimensions.size() != 0) {
            // insert
            Set dimensions = pendingDimensions.keySet();

            // Waiting layouts are placed with no text element, so their label text is empty;
            // waiting texts that never got a path are dropped by the clear below.
            for (String map : (Set<String>) dimensions) {
                Object pending = pendingDimensions.get(map);
                if (pending instanceof TextLayout) {
                    applyDimensionText((TextLayout) pending, null);
                }
            }
            pendingDimensions.clear();
        }
    }
}
