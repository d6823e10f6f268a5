/*
 * Holds a drawing's figures, answers the editor's geometric queries over them, and switches
 * between the drawn figures and snapped "measured" copies. Queries such as findNearestPoint,
 * findNearestSegment and findPolylinesAt leave their answers in shared fields or in each
 * polyline's selection. Later calls such as getHitPoint, getNearestPolyline and joinPolylines read
 * those answers, so the query has to run first. Adds and removes go through a nested batch counter
 * that fires one change notification when the outermost batch ends. The show methods keep the
 * original figures in drawnFigures and rebuild the working list from them.
 */
package nl.nornemex.draw.figures;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.nornemex.db.types.FormState;
import nl.nornemex.draw.figures.base.ObservableModel;
import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.geo.PointRegistry;
import nl.nornemex.geo.ProjectionResult;
import nl.nornemex.gomapforms.logic.LineEditor;

/**
 * The model of a drawing. Maintains a list of figures in the drawing and knows
 * how to add and remove them.
 */
public class Drawing extends ObservableModel {
    // Geometric operations
    private float tolerance = 0.001f;
    /**
     * Set by findNearestPoint. nearestPolyline and nearestSymbol exclude each other: setting one
     * clears the other.
     */
    private PolylineShape nearestPolyline;
    private ShapeGroup nearestSymbol;
    /**
     * Written by findNearestPoint, where it is a vertex or position object of a figure itself, and
     * by findNearestSegment, where it is the projection point.
     */
    private PointF hitPoint;
    private PolylineShape hitPolyline;
    private int hitSegmentIndex;

    /**
     * The list in use. After showMeasured or showDrawnAndMeasured it holds rebuilt copies, while
     * drawnFigures keeps the original figures.
     */
    private List figures = new ArrayList<Figure2>();
    private List drawnFigures = new ArrayList<Figure2>();

    private DrawState state = DrawState.Drawn;

    private PointRegistry pointIndex;
    /**
     * Nesting depth of beginBatch/endBatch pairs. Change events fire only when it comes back to
     * zero.
     */
    private int batchDepth;
    private FormState validationState = FormState.ValidationError;

    private long id;

    /**
     * Outside any batch this fires one notification. Inside an outer batch the notification waits
     * until that batch ends.
     */
    public void addFigure(Figure2 newFigure) {

        beginBatch();
        figures.add(newFigure);
        endBatch();
    }

    public void removeFigure(Figure2 oldFigure) {

        beginBatch();
        figures.remove(oldFigure);
        endBatch();
    }

    /**
     * Builds a fresh PointRegistry from every symbol position, polyline vertex and dimension, and
     * it replaces pointIndex as a side effect. It then returns the dimensions whose start point's
     * registry entry holds exactly two points.
     */
    public List findIsolatedSegments() {

        List intact = new ArrayList<LineShape>();
        pointIndex = new PointRegistry();

        for (Object o : figures) {

            Figure2 figure = (Figure2) o;
            if (figure instanceof ShapeGroup) {

                ShapeGroup symbol = (ShapeGroup) figure;
                pointIndex.register(symbol.getPosition());
            } else if (figure instanceof PolylineShape) {

                PolylineShape polyline = (PolylineShape) figure;

                for (PointF p : (List<PointF>) polyline.getPoints())
                    pointIndex.register(p);
            } else if (figure instanceof Dimension) {
                Dimension dimension = (Dimension) figure;
                pointIndex.applyDrawElement(dimension);
            }
        }
        for (Object o : figures) {

            Figure2 figure = (Figure2) o;
            if (figure instanceof Dimension) {
                Dimension dimension = (Dimension) figure;
                if (pointIndex.find(dimension.getStart()).points.size() == 2)
                    intact.add(dimension);
            }
        }
        return intact;
    }

    @SuppressWarnings("unchecked")
    public Collection<Figure2> getFigures() {
        return figures;
    }

    /**
     * Drawn returns the working list. Both other states return drawnFigures, the original figures
     * rather than the rebuilt copies.
     */
    public Collection getVisibleFigures() {
        if (state == DrawState.Drawn)
            return figures;
        else if (state == DrawState.DrawnAndMeasured)
            return drawnFigures;
        else
            return drawnFigures;
    }

    public Figure2 getFigure(Integer at) {
        return (Figure2) figures.get(at);
    }

    public void accept(FigureVisitor visitor) {

        visitor.visitDrawing(this);
    }

    /**
     * Only open polyline vertices and symbol positions are searched; closed polylines, markers and
     * dimensions are ignored. A candidate is replaced only by a strictly smaller distance, so on a
     * tie the earlier figure wins. With no candidates the result is null.
     */
    public PointF findNearestPoint(PointF worldPoint) {

        hitPoint = null;
        float distance = Float.MAX_VALUE;
        for (Object o : figures) {

            Figure2 figure = (Figure2) o;

            if (figure instanceof PolylineShape && !((PolylineShape) figure).isClosed()) {

                PolylineShape polyline = (PolylineShape) figure;
                for (PointF p : (List<PointF>) polyline.getPoints()) {
                    if (GeometryUtils.distance(worldPoint, p) < distance) {
                        distance = GeometryUtils.distance(worldPoint, p);
                        hitPoint = p;
                        nearestPolyline = polyline;
                        nearestSymbol = null;
                    }
                }
            } else if (figure instanceof ShapeGroup) {

                ShapeGroup symbol = (ShapeGroup) figure;
                PointF p = symbol.getPosition();

                if (GeometryUtils.distance(worldPoint, p) < distance) {
                    distance = GeometryUtils.distance(worldPoint, p);
                    hitPoint = p;
                    nearestSymbol = symbol;
                    nearestPolyline = null;
                }
            }
        }

        return hitPoint;
    }

    public PolylineShape getNearestPolyline() {

        return nearestPolyline;
    }

    /**
     * Only projections that fall on a segment count, and withClosed=false skips closed polylines.
     * The hit fields change only when a qualifying segment is found, so after a miss they keep the
     * previous result. For example, a point 0.2 off segment 3 and 0.5 off segment 1 sets
     * hitSegmentIndex to 3.
     */
    public void findNearestSegment(PointF worldPoint, boolean withClosed) {

        float distance = Float.MAX_VALUE;
        for (Object o : figures) {

            Figure2 figure = (Figure2) o;
            if (figure instanceof PolylineShape) {

                PolylineShape polyline = (PolylineShape) figure;

                if (!withClosed && polyline.isClosed())
                    continue;

                for (int i = 0; i < polyline.getPointCount() - 1; i++) {

                    ProjectionResult projectionResult =
                            GeometryUtils.projectOntoSegment(worldPoint, polyline.getPoint(i), polyline.getPoint(i + 1));

                    if (projectionResult.onSegment &&
                            projectionResult.projectionDistance < distance) {
                        distance = projectionResult.projectionDistance;
                        hitPolyline = polyline;
                        hitSegmentIndex = i;
                        hitPoint = projectionResult.projection;
                    }
                }
            }
        }
    }

    public PolylineShape getHitPolyline() {
        return hitPolyline;
    }

    public int getHitSegmentIndex() {
        return hitSegmentIndex;
    }

    public PointF getHitPoint() {
        return this.hitPoint;
    }

    public List findSymbolsOnPolyline(PolylineShape line) {

        List symbols = new ArrayList<ShapeGroup>();

        for (int i = 0; i < figures.size(); i++) {

            Figure2 figure = (Figure2) figures.get(i);

            if (figure instanceof ShapeGroup) {

                ShapeGroup symbol = (ShapeGroup) figure;
                PointF symbolPos = symbol.getPosition();

                // A symbol matches a vertex when both coordinates differ by less than tolerance
                // (0.001), which is a square test rather than a circle.
                for (int k = 0; k < line.getPointCount(); k++) {

                    PointF linePoint = line.getPoint(k);

                    if ((Math.abs(symbolPos.x - linePoint.x) < tolerance) &&
                            (Math.abs(symbolPos.y - linePoint.y) < tolerance)) {

                        // Only isolated symbols are collected
                        if (findPolylinesOfSymbol(symbol).size() < 1)
                            symbols.add(symbol);

                        // Stopping at the first matching vertex adds each symbol at most once.
                        break;
                    }
                }
            }
        }
        return symbols;
    }

    /**
     * Expects at least two polylines with a vertex at pos; findPolylinesAt has set each one's
     * selection to that vertex. The first line is copied without the shared point and the second
     * in full, each reversed as needed so the shared point ends up in the middle. For example,
     * line0 A,B,C selected at C and line1 C,D,E selected at 0 give A,B,C,D,E. The returned list
     * holds line0, line1 and the new line in that order; no figures are added or removed here.
     */
    public List joinPolylines(PointF pos) {

        List linesToDelete = new ArrayList<PolylineShape>();
        List<PolylineShape> lines = findPolylinesAt(pos);
        linesToDelete.add(lines.get(0));
        linesToDelete.add(lines.get(1));

        PolylineShape composition = new PolylineShape(this, new LineEditor());

        linesToDelete.add(composition);

        PolylineShape line0 = (PolylineShape) linesToDelete.get(0);
        PolylineShape line1 = (PolylineShape) linesToDelete.get(1);
        PolylineShape compo = (PolylineShape) linesToDelete.get(2);
        compo.getLayer().rebuildText();

        List line0Points = line0.getPoints();
        List line1Points = line1.getPoints();

        // Selection 0 means the shared point is line0's first point, so its points are added
        // backwards and index 0 is left out. Any other selection is handled as if it were the last
        // point.
        if (line0.getSelection() == 0) {

            for (int i = line0Points.size() - 1; i > 0; i--)
                compo.addPoint((PointF) line0Points.get(i));
        } else {

            for (int i = 0; i < line0Points.size() - 1; i++)
                compo.addPoint((PointF) line0Points.get(i));
        }

        if (line1.getSelection() == 0) {

            for (Object line1Point : line1Points) {
                PointF point = (PointF) line1Point;
                compo.addPoint(point);
            }
        } else {

            for (int i = line1Points.size() - 1; i >= 0; i--)
                compo.addPoint((PointF) line1Points.get(i));
        }

        return linesToDelete;
    }

    public List findPolylinesOfSymbol(ShapeGroup symbol) {
        return findPolylinesAt(symbol.getPosition());
    }

    /**
     * Each polyline is added once, at its first vertex within tolerance of position. That vertex
     * index is stored as the polyline's selection, which joinPolylines reads.
     */
    public List findPolylinesAt(PointF position) {

        List polylines = new ArrayList<PolylineShape>();

        for (int i = 0; i < figures.size(); i++) {

            Figure2 figure = (Figure2) figures.get(i);
            if (figure instanceof PolylineShape) {

                PolylineShape polyline = (PolylineShape) figure;
                for (int k = 0; k < polyline.getPointCount(); k++) {

                    PointF linePoint = polyline.getPoint(k);
                    if ((Math.abs(position.x - linePoint.x) < tolerance) &&
                            (Math.abs(position.y - linePoint.y) < tolerance)) {

                        polylines.add(polyline);
                        polyline.setSelection(k);
                        break;
                    }
                }
            }
        }
        return polylines;
    }

    /**
     * Unlike findPolylinesAt there is no break and no selection change, so a polyline is added
     * once per matching vertex. A closed polyline that repeats its first point there would appear
     * twice.
     */
    public List findPolylinesTouching(PointF start) {

        List polylines = new ArrayList<PolylineShape>();

        for (int i = 0; i < figures.size(); i++) {

            Figure2 figure = (Figure2) figures.get(i);
            if (figure instanceof PolylineShape) {

                PolylineShape polyline = (PolylineShape) figure;

                for (int k = 0; k < polyline.getPointCount(); k++) {

                    PointF linePoint = polyline.getPoint(k);
                    if ((Math.abs(start.x - linePoint.x) < tolerance) &&
                            (Math.abs(start.y - linePoint.y) < tolerance))

                        polylines.add(polyline);
                }
            }
        }
        return polylines;
    }

    /**
     * Uses exact float equality and changes the matching point objects in place. Symbols are not
     * moved, and a dimension's start is changed directly rather than through setStart.
     */
    public void movePoint(PointF from, PointF to) {
        for (Object figure1 : figures) {
            Figure2 figure = (Figure2) figure1;
            if (figure instanceof PolylineShape) {
                PolylineShape polyline = (PolylineShape) figure;
                for (PointF p : (List<PointF>) polyline.getPoints()) {
                    if (from.x == p.x && from.y == p.y) {
                        p.x = to.x;
                        p.y = to.y;
                    }
                }
            } else if (figure instanceof Dimension) {
                Dimension dimension = (Dimension) figure;
                PointF p = dimension.getStart();
                if (from.x == p.x && from.y == p.y) {
                    p.x = to.x;
                    p.y = to.y;
                }
            }
        }
    }

    /**
     * Compares both coordinates for exact equality and returns the first matching symbol, or null
     * if none matches.
     */
    public ShapeGroup findSymbolAt(PointF position) {

        ShapeGroup shape;
        for (Object o : figures) {
            Figure2 figure = (Figure2) o;

            if (figure instanceof ShapeGroup) {
                if (position.x == ((ShapeGroup) figure).getPosition().x &&
                        position.y == ((ShapeGroup) figure).getPosition().y) {
                    shape = (ShapeGroup) figure;
                    return shape;
                }
            }
        }
        return null;
    }

    public synchronized void beginBatch() {
        batchDepth += 1;
    }

    /**
     * Calling endBatch at depth zero leaves the depth at zero and still fires. For example, begin,
     * begin, end keeps depth 1 without firing; the next end reaches 0 and fires once. Exceptions
     * from listeners are printed and swallowed.
     */
    public synchronized void endBatch() {
        try {
            if (batchDepth > 0)
                batchDepth -= 1;
            if (batchDepth == 0)
                firePropertyChange(null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * drawnFigures is refreshed from figures only while the state is Drawn. Switching directly
     * between Measured and DrawnAndMeasured therefore rebuilds from the snapshot taken when Drawn
     * was left. Symbols, polylines and dimensions are replaced by copies; any other figure is
     * shared.
     */
    private void rebuildFromDrawn() {

        if (state == DrawState.Drawn) {
            drawnFigures.clear();
            drawnFigures.addAll(figures);
        }

        figures.clear();

        for (Object o : drawnFigures) {
            Figure2 figure = (Figure2) o;

            if (figure instanceof ShapeGroup) {
                Figure2 shape = new ShapeGroup((ShapeGroup) figure);
                figures.add(shape);
            } else if (figure instanceof PolylineShape) {
                Figure2 shape = new PolylineShape((PolylineShape) figure);
                figures.add(shape);
            } else if (figure instanceof Dimension) {
                Figure2 shape = new Dimension((Dimension) figure);
                figures.add(shape);
            } else
                figures.add(figure);
        }

        // The registry is filled from the rebuilt list before applySnapping runs on it.
        pointIndex = new PointRegistry();

        for (Object figure1 : figures) {
            Figure2 figure = (Figure2) figure1;

            if (figure instanceof ShapeGroup) {
                ShapeGroup shape = (ShapeGroup) figure;
                pointIndex.register(shape.getPosition());
            } else if (figure instanceof PolylineShape) {
                PolylineShape shape = (PolylineShape) figure;
                for (PointF p : (List<PointF>) shape.getPoints())
                    pointIndex.register(p);
            } else if (figure instanceof Dimension) {
                Dimension shape = (Dimension) figure;
                pointIndex.applyDrawElement(shape);
            }
        }

        pointIndex.applySnapping();
    }

    public void showDrawnAndMeasured() {

        try {

            if (state != DrawState.DrawnAndMeasured) {

                rebuildFromDrawn();
                // The list ends up as the rebuilt copies followed by the original figures.
                figures.addAll(drawnFigures);
                state = DrawState.DrawnAndMeasured;
            }
        } catch (Exception e) {
            e.printStackTrace();
            figures.clear();
            figures.addAll(drawnFigures);
            pointIndex = null;
            state = DrawState.Drawn;
        }
    }

    /**
     * Shows only the rebuilt copies, using the same fallback on failure.
     */
    public void showMeasured() {

        try {

            if (state != DrawState.Measured) {

                rebuildFromDrawn();
                state = DrawState.Measured;
            }
        } catch (Exception e) {
            e.printStackTrace();
            figures.clear();
            figures.addAll(drawnFigures);
            pointIndex = null;
            state = DrawState.Drawn;
        }
    }

    public void showDrawn() {

        try {

            if (state != DrawState.Drawn) {

                state = DrawState.Drawn;
                figures.clear();
                figures.addAll(drawnFigures);
                pointIndex = null;
            }
        } catch (Exception e) {
            figures = null;
        }
    }

    public void setValidationState(FormState value) {
        validationState = value;
    }

    public FormState getValidationState() {
        return validationState;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * isInstance also matches subclasses. The result is a new list in figure order.
     */
    public List<Figure2> getFiguresOfType(Class figureType) {
        List list = new ArrayList<Figure2>();
        Iterable<Figure2> figures = getFigures();
        for (Object f : figures) {
            Figure2 fig = (Figure2) f;
            if (figureType.isInstance(fig))
                list.add(fig);
        }
        return list;
    }
}
