/*
 * Sets the touch layer's scale, pans to the first two entries of the already-scaled point, and
 * updates the scale. It then sets centerOnUpdate, the flag that ZoomRunnable checks before
 * resetting the zoom.
 */
package nl.nornemex.map;

class ZoomToPointRunnable implements Runnable {

    final MapView mapView;
    final double scale;
    final float[] point;

    ZoomToPointRunnable(MapView map, double scale, float[] scaledPoint) {
        this.mapView = map;
        this.scale = scale;
        this.point = scaledPoint;
    }

    @Override
    public void run() {
        mapView.getTouchLayer().setScale(scale);
        mapView.panToScaled(point[0], point[1]);
        mapView.updateScale();
        mapView.centerOnUpdate = true;
    }

}
