/*
 * Deferred setup that builds the editor's map view, then redraws the drawing and updates status.
 */
package nl.nornemex.draw.activities;

class InitRunnable implements Runnable
{
	final DrawEditor owner;

	InitRunnable(DrawEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// The null check makes any later run do nothing.
		if (owner.mapView == null)
		{
			owner.setupMapView();
			owner.appState2.getDrawingCache().notifyChange();
			owner.updateStatus();
		}
	}
}
