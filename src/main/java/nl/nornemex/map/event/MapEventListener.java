package nl.nornemex.map.event;

import android.graphics.Point;

/**
 * Gestures reported by the touch layer. The touch layer asks its pre-map listener (the active
 * tool) first; a true answer means the listener took the gesture and the map does not pan or zoom
 * for it. The post-map listener is told after the map has acted.
 */
public interface MapEventListener {

    /**
     * A one-finger drag from one view point to the next.
     */
    boolean onDrag(Point from, Point to);

    /**
     * A fling that starts at the first point with the second point as its velocity (px/s).
     */
    boolean onFling(Point start, Point velocity);

    /**
     * A pinch asks for this absolute scale.
     */
    boolean onScaleChanged(double newScale);

    /**
     * A pan has ended at this scroll position (scaled content pixels).
     */
    void onScrollChanged(Point scroll);

    /**
     * A pinch has ended at this scale.
     */
    void onZoomComplete(double newScale);

    /**
     * A single tap at this point of the scaled content.
     */
    boolean onTap(Point contentPoint);

    /**
     * A double tap at this point of the scaled content.
     */
    boolean onDoubleTap(Point contentPoint);

}
