/*
 * Line styles for LineItem: SelectionLine is drawn solid, InvalidLine dashed and narrower.
 */
package nl.nornemex.draw.tools.overlay;

public enum LineKind {
    SelectionLine,
    InvalidLine
}
