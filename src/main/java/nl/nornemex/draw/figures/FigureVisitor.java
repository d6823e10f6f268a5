package nl.nornemex.draw.figures;

/**
 * Visitor over a drawing and each of its figure types.
 */

public interface FigureVisitor {

    /**
     * Each figure's accept calls its matching method. visitDrawing must visit the figures itself.
     */
    void visitDrawing(Drawing figure);

    void visitMarker(Marker figure);

    void visitDimension(Dimension figure);

    void visitPolyline(PolylineShape figure);

    void visitSymbol(ShapeGroup figure);

    void visitIcon(TextShape figure);
}
