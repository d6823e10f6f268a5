/*
 * Receives connection state changes and each location parsed from the GPS device.
 */
package nl.nornemex.gomapforms.logic;

import android.location.Location;

public interface GpsListener {
	public abstract void onStateChanged(ConnectionState state);
	public abstract void onLocationUpdate(Location location);
}
