package nl.nornemex.draw.edit;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.geo.ProjectionResult;

/**
 * HitTester performs distance hit-detection on a collection of shapes.
 */
public class HitTester {
    /**
     * Order matters: at equal distance, the earlier entry wins.
     */
    private List entries = new ArrayList();

    /**
     * Empty the container
     */
    public void clear() {
        this.entries.clear();
    }

    /**
     * Add a single vertex entry.
     *
     * @param p      PointF
     * @param target Target
     * @param mode   EditMode
     */
    public void addEntry(PointF p, Object target, EditMode mode) {
        // The assert runs only when assertions are enabled.
        assert (p != null);
        HitResult entry = new HitResult();
        entry.setPoint(p);
        entry.setSpace(HitSpace.Point);
        entry.setTarget(target);
        entry.setMode(mode);
        this.entries.add(entry);
    }

    /**
     * Add a line entry.
     *
     * @param p1         PointF
     * @param p2         PointF
     * @param isForward  boolean
     * @param target     Target
     * @param mode       EditMode
     */
    public void addLine(PointF p1, PointF p2, boolean isForward, Object target, EditMode mode) {
        HitResult entry = new HitResult();
        entry.setLineStart(p1);
        entry.setLineEnd(p2);
        entry.setForward(isForward);
        entry.setSpace(HitSpace.Line);
        entry.setTarget(target);
        entry.setMode(mode);
        this.entries.add(entry);
    }

    /**
     * The hit test performs a search to determine whether a point is considered to be 'close'
     * to an entry in the set under the defined tolerance.
     * If more are found, the closest entry wins.
     *
     * @param p         PointF
     * @param tolerance float
     * @return HitResult
     */
    public HitResult hitTest(PointF p, float tolerance) {
        HitResult pi = null;
        HitResult result = null;

        float d;
        for (HitResult e : (List<HitResult>) this.entries) {
            switch (e.getSpace()) {
                case Point:
                    d = GeometryUtils.distance(p, e.getPoint());
                    // tolerance shrinks to each hit's distance, so a later entry must be strictly
                    // closer to replace it. A hit at 8 with tolerance 20 makes 8 the new bound.
                    if (d < tolerance) {
                        // hit
                        e.setDistance(d);
                        pi = e;
                        tolerance = d;
                    }
                    break;

                case Line:

                    // project the point on the line.
                    ProjectionResult pr = GeometryUtils.projectOntoSegment(p, e.getLineStart(), e.getLineEnd());

                    // Forward lines count only when the projection falls on the segment, and they
                    // are compared by projectionDistance.
                    if (e.isForward() && pr.onSegment) {
                        if (pr.projectionDistance < tolerance) {
                            // hit
                            tolerance = pr.projectionDistance;
                            e.setDistance(pr.projectionDistance);
                            pi = e; //remember the hit result.
                        }
                    } else if (!e.isForward() && pr.segmentDistance < tolerance) {
                        tolerance = pr.segmentDistance;
                        e.setDistance(pr.segmentDistance);
                        pi = e; //remember the hit result.
                    }
                    break;
                case World:
                    result = e;
                    break;
                default:
                    break;
            }
        }

        // A World entry is returned only when no point or line was within tolerance; its distance
        // is set to zero.
        if (pi == null && result != null) {
            // without a hit, return the last world entry.
            pi = result;
            pi.setDistance(0);
        }

        return pi;
    }

    /**
     * Find the predetermined hit-item for the given polyline. Help function for the SelectionTool.
     *
     * @param line PolylineShape
     * @return HitResult
     */
    public HitResult hitTest(PolylineShape line) {
        // Returns the first Line entry whose target is this line, whatever its position; point
        // entries are ignored.
        HitResult pi = null;
        HitResult result = null;
        for (HitResult e : (List<HitResult>) this.entries) {
            switch (e.getSpace()) {
                case Line:
                    if (e.getTarget() == line) {
                        e.setDistance(0);
                        return e;
                    }
                    break;
                case World:
                    result = e;
                    break;
                default:
                    break;
            }
        }

        // pi is always null at this point, so this only supplies the World fallback.
        if (pi == null && result != null) {
            // without a match, return the last world entry.
            pi = result;
            pi.setDistance(0);
        }

        return pi;
    }
}
