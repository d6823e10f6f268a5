/*
 * Process-wide source of location updates that picks its backend on each requestUpdates call. With
 * the internal GPS, calls go straight to the system LocationManager; otherwise a Bluetooth GPS
 * address is handed to GpsConnectionManager, this tracker registers as its GpsListener, and each
 * onLocationUpdate is forwarded to the stored LocationListener. Two flags record which path is
 * active so removeUpdates can undo exactly that registration.
 */
package nl.nornemex.geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.ConnectionState;
import nl.nornemex.gomapforms.logic.GpsConnectionManager;
import nl.nornemex.gomapforms.logic.GpsListener;

public class LocationTracker implements GpsListener {

	private static LocationTracker instance = null;
	private boolean usingNativeUpdates;
	private boolean deferredUpdates;
	private LocationManager locationManager;
	private LocationListener listener;

	/**
	 * The context is used only on the first call, to obtain the LocationManager; later calls
	 * ignore it.
	 */
	public static LocationTracker getInstance(Context context) {
		if (instance == null) {
			instance = new LocationTracker(context);
		}
		return instance;
	}

	private LocationTracker(Context context) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	}

	public void requestUpdates(String provider, long minTime, float minDistance,
			LocationListener listener) {
		// Only the internal GPS path uses provider, minTime and minDistance; otherwise updates arrive
		// through onLocationUpdate.
		if (AppLogic.getInstance().usesInternalGps()) {
			locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
			usingNativeUpdates = true;
		} else {
			GpsConnectionManager.getInstance().setDeviceAddress(AppLogic.getInstance().getBluetoothGpsDeviceAddress());
			GpsConnectionManager.getInstance().addListener(this);
			// Only the most recent listener is kept, so a second deferred request replaces the
			// first.
			this.listener = listener;
			deferredUpdates = true;
		}
	}

	/**
	 * On the native path the given listener is removed; on the deferred path only this tracker is
	 * unregistered, and the stored listener field is left in place.
	 */
	public void removeUpdates(LocationListener listener) {
		if (usingNativeUpdates) {
			locationManager.removeUpdates(listener);
			usingNativeUpdates = false;
		}
		if (deferredUpdates) {
			GpsConnectionManager.getInstance().removeListener(this);
			deferredUpdates = false;
		}
	}

	@Override
	public void onLocationUpdate(Location location) {
		listener.onLocationChanged(location);
	}

	@Override
	public void onStateChanged(ConnectionState state) {
		// connection state changes are ignored
	}

}
