/*
 * Applies a GPS state to the editor on a later run, updating the toggle button and marker; the
 * target state is fixed at construction.
 */
package nl.nornemex.draw.activities;

import android.graphics.PointF;

class StateChangeRunnable implements Runnable
{
	final DrawEditor owner;
	final GpsState state;

	StateChangeRunnable(DrawEditor owner, GpsState state)
	{
		this.owner = owner;
		this.state = state;
	}

	@Override
	public void run()
	{
		// Only act when the state actually changes
		if (owner.gpsState != state)
		{
			owner.gpsState = state;

			switch (state)
			{
				case Off:
					owner.gpsToggle.setChecked(false);
					break;
				case WaitingForFix:
					// Waiting leaves the toggle as it is and schedules pendingTask to run after
					// 1000 ms.
					owner.handler2.postDelayed(owner.pendingTask, 1000);
					break;
				case ReceivingFixes:
					owner.gpsToggle.setChecked(true);
					break;
			}

			// The map view may not exist yet, so the marker is only redrawn once it does.
			if (owner.mapView != null)
			{
				owner.mapView.drawMarker((PointF) null);
			}

		}
	}
}
