/*
 * Overlay item holding a segment's start and end points; the renderer skips it while the start is
 * null and draws it as a straight blue line.
 */
package nl.nornemex.draw.tools.overlay;

import android.graphics.PointF;

import nl.nornemex.draw.tools.AbstractTool;

public class SegmentItem extends DrawItem {

    private PointF start;
    private PointF end;

    public SegmentItem(AbstractTool owner) {
        super(owner);
    }

    public void setStart(PointF start) {
        this.start = start;
    }

    public void setEnd(PointF end) {
        this.end = end;
    }

    public PointF getStart() {
        return start;
    }

    public PointF getEnd() {
        return end;
    }

    @Override
    public void accept(DrawItemVisitor renderer) {
        renderer.visit(this);
    }
}
