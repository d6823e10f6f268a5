package nl.nornemex.gomapforms.activities;

import nl.nornemex.gomapforms.logic.ListPair;

class ShowCopyDialogTask implements Runnable 
{
	/*
	 * Instance variables.
	 */
	final FormOverviewFragment owner;
	final ListPair copyInfo;

	/*
	 * Constructor.
	 */
	ShowCopyDialogTask( FormOverviewFragment anOwner, ListPair aCopyInfo )
	{
		// Store the arguments.
		this.owner = anOwner;
		this.copyInfo = aCopyInfo;
	}

	/*
	 * Interface methods.
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		// Posted through runOnUiThread so the dialog is created on the UI thread.
		this.owner.showCopySourceDialog( this.copyInfo );
	}
}
