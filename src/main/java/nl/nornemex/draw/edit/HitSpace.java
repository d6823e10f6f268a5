package nl.nornemex.draw.edit;

/**
 * HitSpace specifies whether the entry should be tested as a point, or as a line (segment).
 */
public enum HitSpace {
    Point,
    Line,
    /**
     * World entries are never measured; hitTest returns the last one when nothing else is hit.
     */
    World,
}
