/*
 * When the zoom is not animated, or when the map's centerOnUpdate flag is set, it resets the touch
 * layer to minScale, centers on point (0, 0) and updates the scale; otherwise it does nothing.
 */
package nl.nornemex.map;

import android.graphics.Point;

class ZoomRunnable implements Runnable {

    final MapView mapView;
    final boolean animated;

    ZoomRunnable(MapView map, boolean animated) {
        this.mapView = map;
        this.animated = animated;
    }

    @Override
    public void run() {
        if (!animated || mapView.centerOnUpdate) {
            mapView.getTouchLayer().setScale(mapView.minScale);
            mapView.centerOnPoint(new Point(0, 0));
            mapView.updateScale();
        }
    }

}
