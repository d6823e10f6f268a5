package nl.nornemex.map;

import android.graphics.Point;

import nl.nornemex.map.event.MapEventListener;

/**
 * Passes gestures on to the map view. Returning true marks an event as handled.
 */
class MapListener implements MapEventListener {

    final MapView mapView;

    MapListener(MapView map) {
        this.mapView = map;
    }

    @Override
    public boolean onPan(Point panVec, Point prevOffset) {
        mapView.postRefresh();
        return true;
    }

    @Override
    public boolean onPinch(Point primary, Point secondary) {
        return false;
    }

    @Override
    public boolean onScale(double scaleChange) {
        mapView.setScale(scaleChange);
        mapView.geometryLayer.setReady();
        return true;
    }

    @Override
    public void onPanEnd(Point focusPoint) {
        mapView.postRefresh();
    }

    @Override
    public boolean onScaleBegin(Point focus) {
        return true;
    }

    @Override
    public void onScaleEnd(double zoomLevel) {
        mapView.updateScale();
    }

    @Override
    public boolean onSingleTap(Point singleTap) {
        mapView.fireTapEvent(singleTap);
        return true;
    }

}
