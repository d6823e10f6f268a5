package nl.nornemex.gomapforms.activities;

/**
 * States when handling overlaying dialogs
 *
 */
enum DialogState {
	/**
	 * None: no dialog. Progress: a secondary form is shown. Alert: a primary form is shown and
	 * later forms do not replace it.
	 */
	None,
	Progress,
	Alert
}
