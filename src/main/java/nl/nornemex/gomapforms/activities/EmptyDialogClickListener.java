package nl.nornemex.gomapforms.activities;

import android.content.DialogInterface;

/*
 *  Empty listener for the dialog close event.
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener 
{
	/*
	 * Instance variables.
	 */
	final FormOverviewFragment owner;

	/*
	 * Constructor.
	 */
	EmptyDialogClickListener( FormOverviewFragment formOverviewFragment )
	{
		// Store the argument.
		this.owner = formOverviewFragment;
	}

	/*
	 * Interface methods.
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
	}
}
