package nl.nornemex.draw.edit;

import android.graphics.PointF;

/**
 * This is a single row in the hit container.
 */
public class HitResult {
    /**
     * One object serves as both stored entry and hit result: hitTest returns the entry itself and
     * writes its distance into it, so the value persists until the next test.
     */
    private HitSpace space;
    /**
     * Set only for Point entries; Line entries use lineStart and lineEnd instead.
     */
    private PointF point;
    private PointF lineStart;
    private PointF lineEnd;
    /**
     * When true, hitTest counts only projections that fall on the segment and compares their
     * projection distance.
     */
    private boolean forward;
    private Object target;
    private float distance; // After a hit test, this may contain the distance to the tested point.
    private EditMode mode;

    /**
     * @return the hit space (Point, Line or World)
     */
    public HitSpace getSpace() {
        return space;
    }

    /**
     * @param space = HitSpace
     */
    public void setSpace(HitSpace space) {
        this.space = space;
    }

    /**
     * @return the point of a point entry
     */
    public PointF getPoint() {
        return point;
    }

    /**
     * @param point = PointF
     */
    public void setPoint(PointF point) {
        this.point = point;
    }

    /**
     * @return PointF of line
     */
    public PointF getLineStart() {
        return lineStart;
    }

    /**
     * @param lineStart = PointF
     */
    public void setLineStart(PointF lineStart) {
        this.lineStart = lineStart;
    }

    /**
     * @return PointF of line
     */
    public PointF getLineEnd() {
        return lineEnd;
    }

    /**
     * @param lineEnd = PointF
     */
    public void setLineEnd(PointF lineEnd) {
        this.lineEnd = lineEnd;
    }

    /**
     * @return true when only projections onto the segment count as a hit.
     */
    public boolean isForward() {
        return forward;
    }

    /**
     * @param forward = boolean
     */
    public void setForward(boolean forward) {
        this.forward = forward;
    }

    /**
     * @return the Item of the result.
     */
    public Object getTarget() {
        return target;
    }

    /**
     * @param target = Object
     */
    public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * set distance
     *
     * @param distance = float
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    public EditMode getMode() {
        return mode;
    }

    public void setMode(EditMode mode) {
        this.mode = mode;
    }


}
