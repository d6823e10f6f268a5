/*
 * Mutable pairing of a path and an optional paint, tied to an OverlayView.
 */
package nl.nornemex.map.layer;

import android.graphics.Paint;
import android.graphics.Path;

class PathItem {

    public Path path;

    public Paint paint;

    final OverlayView owner;

    PathItem(OverlayView owner) {
        this.owner = owner;
    }

}
