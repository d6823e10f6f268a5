package nl.nornemex.draw.activities;

/**
 * Wraps owner.refresh so that it can be posted as a Runnable.
 */
class RefreshRunnable implements Runnable
{
	final DrawEditor owner;

	RefreshRunnable(DrawEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.refresh();
	}
}
