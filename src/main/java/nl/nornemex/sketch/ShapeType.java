package nl.nornemex.sketch;

/**
 * An enumeration of SVG shape types.
 */
public enum ShapeType {
    /**
     * Only path and line produce geometry in SvgRenderer.visitShape; the others render an empty
     * path.
     */
    path,
    line,
    base,
    direction,
    measurementline,
    multiLine
}
