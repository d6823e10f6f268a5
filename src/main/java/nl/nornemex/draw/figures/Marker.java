/*
 * A measurement marker with a start point and an optional end point. Both are kept in fields of
 * its own and passed to its PointTransform, which Dimension uses to map between world and the
 * marker's local coordinates. The getters return GeometryUtils.copy of the stored points, so
 * changes go through setStart or setEnd.
 */
package nl.nornemex.draw.figures;

import android.graphics.PointF;

import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.gomapforms.logic.PointTransform;

/**
 * A measurement marker with a start point and an optional end point.
 */

public class Marker extends Figure2 {

    private PointF start;
    private PointF end;
    private PointTransform pointList = new PointTransform();
    private boolean flagged;

    public Marker(PointF start) {

        setStart(start);
    }

    public Marker(Drawing drawing, PointF start) {

        super(drawing);
        setStart(start);
    }

    @Override
    public void accept(FigureVisitor visitor) {

        visitor.visitMarker(this);
    }

    public PointF getStart() {

        return GeometryUtils.copy(start);
    }

    public void setStart(PointF value) {

        // A null value clears the stored point but leaves the PointTransform's start as it was.
        if (value == null)
            start = null;
        else {

            if (start == null)
                start = new PointF();

            // The existing PointF is updated in place rather than replaced.
            start.x = value.x;
            start.y = value.y;

            getPointList().setStartPoint(value);
        }
    }

    public PointF getEnd() {

        return GeometryUtils.copy(end);
    }

    public void setEnd(PointF value) {

        if (value == null)
            end = null;
        else {

            if (end == null)
                end = new PointF();

            end.x = value.x;
            end.y = value.y;

            getPointList().setEndPoint(value);
        }

    }

    public PointTransform getPointList() {

        return pointList;
    }

    public void setFlagged(boolean state) {

        flagged = state;
    }

    public boolean isFlagged() {

        return flagged;
    }
}
