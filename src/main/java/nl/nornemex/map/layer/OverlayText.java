/*
 * Mutable record of a text string, the path it follows and an optional paint, tied to an
 * OverlayView.
 */
package nl.nornemex.map.layer;

import android.graphics.Paint;
import android.graphics.Path;

class OverlayText {

    public String text;

    public Path path;

    public Paint paint;

    final OverlayView owner;

    OverlayText(OverlayView owner) {
        this.owner = owner;
    }

}
