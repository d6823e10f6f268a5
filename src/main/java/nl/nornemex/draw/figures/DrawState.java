package nl.nornemex.draw.figures;

/**
 * Which figures a drawing shows.
 */

public enum DrawState {

    /**
     * Drawing starts in Drawn and is switched by showDrawn, showMeasured and showDrawnAndMeasured.
     */
    Drawn,
    Measured,
    DrawnAndMeasured
}
