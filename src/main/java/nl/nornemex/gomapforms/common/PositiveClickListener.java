package nl.nornemex.gomapforms.common;

import android.content.DialogInterface;

import nl.nornemex.gomapforms.logic.AppLogic;

/**
 * Helper class for receiving positive confirmation to display
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
	final AlertBuilder builder;


	/**
	 * Positive confirmation
	 * 
	 * @param alertBuilder
	 */
	PositiveClickListener(AlertBuilder alertBuilder) {
		this.builder = alertBuilder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The callback runs before the navigator is notified and before dismiss, so an alert it
		// opens appears while this one is still showing.
		if (this.builder.callback != null)
			this.builder.callback.onConfirm(true);
		
		// Notify the navigator that the alert is closed
		AppLogic.getInstance().getNavigator().clearCurrentDialog();
		
		dialog.dismiss();
	}
}
