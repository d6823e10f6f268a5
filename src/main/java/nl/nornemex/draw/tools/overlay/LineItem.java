/*
 * Overlay item wrapping a polyline, with a kind that chooses its style; the renderer skips it
 * while the line is null.
 */
package nl.nornemex.draw.tools.overlay;

import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.figures.PolylineShape;

public class LineItem extends DrawItem
{

    private PolylineShape line;

    /**
     * Defaults to SelectionLine, so the line is drawn solid and 12 dp wide unless setKind changes
     * it.
     */
    private LineKind kind = LineKind.SelectionLine;

    public LineItem(AbstractTool owner) {
        super(owner);
    }

    public void setLine(PolylineShape line) {
        this.line = line;
    }

    public PolylineShape getLine() {
        return line;
    }

    public LineKind getKind() {
        return kind;
    }

    public void setKind(LineKind kind) {
        this.kind = kind;
    }

    @Override
    public void accept(DrawItemVisitor renderer) {
        renderer.visit(this);
    }
}
