/*
 * Serves both send buttons: the view id decides whether only the parent form selected for the
 * current mode is marked for upload, or all forms are.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

import nl.nornemex.gomapforms.R;

class OverviewButtonClickListener implements View.OnClickListener 
{
	/*
	 * Instance variables.
	 */
	final private FormOverviewFragment owner;
	
	/*
	 * Constructor.
	 */
	OverviewButtonClickListener( FormOverviewFragment anOwner )
	{
		// Store the arguments.
		this.owner = anOwner;
	}

	/**
	 * Any view other than the send-parent button is treated as send-all.
	 */
	@Override
	public void onClick( View aView )
	{
		// Welke knop?
		if (aView.getId() == R.id.formOverviewSendParentForm)
			// Send the parent form alone.
			this.owner.logicManager.alertSetUploadableSingle(this.owner.logicManager.getFormList(this.owner.archived));
		else
			this.owner.logicManager.alertSetUploadableAll();
	}
}
