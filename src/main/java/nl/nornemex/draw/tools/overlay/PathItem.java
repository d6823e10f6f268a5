/*
 * Overlay item holding a line shape; the renderer draws it in red and adds a segment from the
 * shape's start to its end.
 */
package nl.nornemex.draw.tools.overlay;

import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.figures.LineShape;

public class PathItem extends DrawItem
{

    private LineShape shape;

    public PathItem(AbstractTool owner) {
        super(owner);
    }

    public void setShape(LineShape shape) {
        this.shape = shape;
    }

    public LineShape getShape() {
        return shape;
    }

    @Override
    public void accept(DrawItemVisitor renderer) {
        renderer.visit(this);
    }
}
