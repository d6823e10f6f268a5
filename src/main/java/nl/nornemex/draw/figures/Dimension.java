/*
 * Models a measurement taken against a Marker. A world start point plus an offset along one axis
 * of the marker's local system give the measured segment, and the label sits at a stored offset
 * from that segment's end. Each derived point is found the same way: map into the anchor's local
 * coordinates through its PointTransform, replace one coordinate, then map back. The anchor must
 * therefore exist before setStart or any geometry getter runs.
 */
package nl.nornemex.draw.figures;

import android.graphics.PointF;

import nl.nornemex.db.types.MeasurementDirection;
import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.geo.ProjectionResult;

/**
 * A measurement relative to a marker, either parallel or perpendicular to it, with a label.
 */

public class Dimension extends Figure2 {

    private Marker anchor;
    private float offset;   // Measurement offset in the marker's local coordinate system.
    private boolean visible = true;
    private String label;
    private PointF start;   // End point is derived from start point and offset.
    private MeasurementDirection orientation;
    private PointF labelPoint;
    private boolean flipped;
    private float labelOffsetX; // Label offset from the end point in local coordinates.
    private float labelOffsetY; // Label offset from the end point in local coordinates.
    /**
     * When true, FigureRenderer.visitDimension draws nothing for this dimension, the same as when
     * it is not visible.
     */
    private boolean labelFixed;

    public Dimension(Drawing drawing, Marker anchor, MeasurementDirection dir) {

        super(drawing);

        this.anchor = anchor;
        orientation = dir;
        label = "";
    }

    /**
     * Copies the start point but shares the anchor marker and the label point object. The implicit
     * super() leaves the drawing unset, so getDrawing returns null on the copy.
     * Drawing.rebuildFromDrawn builds its measured copies with this.
     */
    public Dimension(Dimension copy) {

        start = GeometryUtils.copy(copy.start);
        anchor = copy.anchor;
        offset = copy.offset;
        visible = copy.visible;
        orientation = copy.orientation;
        label = copy.label;
        labelPoint = copy.getLabelPoint();
        flipped = copy.flipped;
        labelOffsetX = copy.getLabelOffsetX();
        labelOffsetY = copy.getLabelOffsetY();
        labelFixed = copy.isLabelFixed();
    }

    @Override
    public void accept(FigureVisitor visitor) {

        visitor.visitDimension(this);
    }

    public PointF getStart() {

        return start;
    }

    public void setStart(PointF value) {

        // The reference is kept as given, which lets Drawing.movePoint move it in place.
        start = value;

        PointF pt = anchor.getPointList().mapToLocal(value);

        // Parallel tests local x and perpendicular tests local y. For example, local (-2, 1) with
        // Parallel sets flipped, and getDisplayLabel then turns "3.5" into "-3.5". Zero counts as
        // not flipped.
        if (orientation == MeasurementDirection.Parallel) {

            flipped = false;
            if (pt.x < 0.0f)
                flipped = true;
        } else {

            flipped = false;
            if (pt.y < 0.0f)
                flipped = true;
        }
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float value) {
        offset = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public void setLabel(String newLabel) {
        label = newLabel;
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayLabel() {
        if (flipped)
            return "-" + label;
        else
            return label;
    }

    public PointF computeLabelPoint() {
        // Compute the proper world point from marker position and measured offset.
        PointF pt = anchor.getPointList().mapToLocal(anchor.getStart());

        if (orientation == MeasurementDirection.Parallel)
            pt.y = offset;
        else
            pt.x = offset;

        return anchor.getPointList().mapToWorld(pt);
    }

    /**
     * Works like computeLabelPoint but starts from this dimension's start. With Parallel, a start
     * at local (4, 3) and an offset of 1.5 give the end at local (4, 1.5), which is then mapped
     * back to world.
     */
    public PointF getEnd() {

        PointF pt = anchor.getPointList().mapToLocal(start);

        if (orientation == MeasurementDirection.Parallel)
            pt.y = offset;
        else
            pt.x = offset;

        return anchor.getPointList().mapToWorld(pt);
    }

    public MeasurementDirection getOrientation() {

        return orientation;
    }

    /**
     * Takes the distance from pt to the segment computeLabelPoint→getEnd found by
     * projectOntoSegment. It is positive when pt lies beyond the offset on the measured local axis
     * (y for Parallel, x otherwise) and negative when it lies at or below it.
     */
    public float signedDistanceTo(PointF pt) {

        float result = 0.0f;

        ProjectionResult projectionResult = GeometryUtils.projectOntoSegment(pt, computeLabelPoint(), getEnd());

        PointF localPoint = anchor.getPointList().mapToLocal(pt);

        if (orientation == MeasurementDirection.Parallel) {

            if (localPoint.y > offset)
                result = projectionResult.projectionDistance;
            else
                result = -projectionResult.projectionDistance;
        } else {

            if (localPoint.x > offset)
                result = projectionResult.projectionDistance;
            else
                result = -projectionResult.projectionDistance;
        }

        return result;
    }

    public Marker getAnchor() {

        return anchor;
    }

    /**
     * Matches digits, an optional point, an optional comma, then more digits. So "12", "12.5" and
     * "12,5" match, while "-3" and ".5" do not. The raw label is tested, not the signed display
     * label.
     */
    public boolean hasNumericLabel() {

        return !label.isEmpty() && label.matches("^\\d+\\.?,?\\d*$");
    }

    public PointF getLabelPoint() {

        return labelPoint;
    }

    public void setLabelPoint(PointF point) {

        labelPoint = point;
    }

    public float getLabelOffsetX() {

        return labelOffsetX;
    }

    public float getLabelOffsetY() {

        return labelOffsetY;
    }

    public void setLabelOffsetX(float x) {

        labelOffsetX = x;
    }

    public void setLabelOffsetY(float y) {

        labelOffsetY = y;
    }

    /**
     * The result is in local coordinates; computeLabelAnchorWorld maps it back to world.
     */
    public PointF computeLabelAnchor() {
        // Label anchor in local coordinates: the end point plus the label offset.
        PointF pt = anchor.getPointList().mapToLocal(getEnd());

        pt.x = pt.x + getLabelOffsetX();
        pt.y = pt.y + getLabelOffsetY();

        return pt;
    }

    public PointF computeLabelAnchorWorld() {

        return anchor.getPointList().mapToWorld(computeLabelAnchor());
    }

    /**
     * Stores the target's local offset from the end point, so computeLabelAnchorWorld returns the
     * target afterwards and the label then follows the end. For example, an end at local (4, 1.5)
     * and a target at local (5, 3) give offsets (1, 1.5).
     */
    public void moveLabelTo(PointF worldPoint) {

        PointF pt1 = anchor.getPointList().mapToLocal(getEnd());
        PointF pt2 = anchor.getPointList().mapToLocal(worldPoint);

        setLabelOffsetX(pt2.x - pt1.x);
        setLabelOffsetY(pt2.y - pt1.y);
    }

    public boolean isLabelFixed() {

        return labelFixed;
    }

    public void setLabelFixed(boolean value) {

        labelFixed = value;
    }
}
