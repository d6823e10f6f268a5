package nl.nornemex.draw.edit;

/**
 * The set of possible operations on a single selected object.
 */
public enum EditMode {
    /**
     * none when no command
     */
    NONE,
    /**
     * symbol operation (move or rotate)
     */
    SYMBOL,
    /**
     * line selection
     */
    LINE,
    /**
     * point operation (move only)
     */
    POINT,
    /**
     * Rotation anchor
     */
    ROTATION_ANCHOR,
    /**
     * measurement line text operation (move only)
     */
    MEASUREMENTLINE_TEXT,
    /**
     * text operation (move or rotate)
     */
    TEXT
}
