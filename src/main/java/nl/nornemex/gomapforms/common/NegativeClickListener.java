package nl.nornemex.gomapforms.common;

import android.content.DialogInterface;

import nl.nornemex.gomapforms.logic.AppLogic;

/**
 * Helper class for receiving negative confirmation to display
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
	final AlertBuilder builder;

	/**
	 * Negative confirmation
	 * 
	 * @param alertBuilder
	 */
	NegativeClickListener(AlertBuilder alertBuilder) {
		this.builder = alertBuilder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Same order as the positive listener, passing false; the navigator is notified even when
		// there is no callback.
		if (this.builder.callback != null)
			this.builder.callback.onConfirm(false);

		// Notify the navigator that the alert is closed
		AppLogic.getInstance().getNavigator().clearCurrentDialog();
		
		dialog.dismiss();
	}
}
