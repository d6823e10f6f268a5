package nl.nornemex.draw.activities;

class GpsBlinkRunnable implements Runnable
{
	final DrawEditor owner;

	GpsBlinkRunnable(DrawEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Toggle the button if it is still waiting for a fix
		if (owner.gpsState == GpsState.WaitingForFix)
		{
			// Flips the toggle and reposts pendingTask every second until the state leaves
			// WaitingForFix.
			owner.gpsToggle.setChecked(!owner.gpsToggle.isChecked());
			owner.handler2.postDelayed(owner.pendingTask, 1000);
		}
	}
}
