package nl.nornemex.draw.activities;

/**
 * Redraws the drawing once the revision editor has been set up for the selected figure. The tools
 * are left as they are (owner.refresh would drop the selection and close its attribute panel).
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
		owner.appState2.getDrawingCache().notifyChange();
	}
}
