/*
 * Forwards map gesture callbacks to the MapView it was built with. Drags and scroll changes post a
 * refresh, a scale change sets the view's scale and marks its geometry layer ready, a finished
 * zoom updates the scale, and a tap fires the view's tap event. Fling returns false; every other
 * boolean callback returns true, and double tap does nothing else.
 */
package nl.nornemex.map;

import android.graphics.Point;

import nl.nornemex.map.event.MapEventListener;

class MapListener implements MapEventListener {

    final MapView mapView;

    MapListener(MapView map) {
        this.mapView = map;
    }

    @Override
    public boolean onDrag(Point panVec, Point prevOffset) {
        mapView.postRefresh();
        return true;
    }

    @Override
    public boolean onFling(Point primary, Point secondary) {
        return false;
    }

    @Override
    public boolean onScaleChanged(double scaleChange) {
        mapView.setScale(scaleChange);
        mapView.geometryLayer.setReady();
        return true;
    }

    @Override
    public void onScrollChanged(Point focusPoint) {
        mapView.postRefresh();
    }

    @Override
    public boolean onDoubleTap(Point focus) {
        return true;
    }

    @Override
    public void onZoomComplete(double zoomLevel) {
        mapView.updateScale();
    }

    @Override
    public boolean onTap(Point singleTap) {
        mapView.fireTapEvent(singleTap);
        return true;
    }

}
