package nl.nornemex.draw.activities;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

/**
 * Maps location provider callbacks onto the editor's GPS state.
 */
class LocationUpdateListener implements LocationListener
{
	final DrawEditor owner;

	LocationUpdateListener(DrawEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(final Location loc)
	{
		// New location has now been determined
		owner.setGpsState(GpsState.ReceivingFixes);

		// The GPS state is set before the map moves to the new location. Fixes from a Bluetooth
		// receiver arrive on its reader thread, so the map is moved on the UI thread too.
		owner.runOnUiThread(new Runnable() { public void run() { owner.updateMapLocation(loc); } });
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{

		switch (status)
		{
			case LocationProvider.OUT_OF_SERVICE:

				break;

			case LocationProvider.TEMPORARILY_UNAVAILABLE:

				break;

		}
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		// Enabling and disabling the provider both go back to WaitingForFix, never to Off.
		owner.setGpsState(GpsState.WaitingForFix);
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		owner.setGpsState(GpsState.WaitingForFix);
	}
}
