/*
 * Visitor with one visit overload per overlay item type, plus one for the tool that owns the
 * items.
 */
package nl.nornemex.draw.tools.overlay;

import nl.nornemex.draw.tools.AbstractTool;

public interface DrawItemVisitor {
    void visit(AbstractTool tool);
    void visit(RotationHandle handle);
    void visit(CircleItem item);
    void visit(LineItem item);
    void visit(SegmentItem item);
    void visit(PathItem item);
}
