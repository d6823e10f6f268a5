/*
 * Handler that passes each message to a MapView held only through a weak reference, so a queued
 * message does not keep the view reachable; once the view is collected, messages are dropped.
 */
package nl.nornemex.map;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMapHandler extends Handler {

    private final WeakReference mapRef;

    public WeakMapHandler(MapView owner) {
        super();
        mapRef = new WeakReference(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        MapView map = (MapView)mapRef.get();
        if (map != null) {
            map.handleMessage(msg);
        }
    }

}
