package nl.nornemex.gomapforms.common;

/**
 * Helper class to send configuration back to the caller of the Alert
 */
public abstract class AlertCallback {

	/**
	 * Called when the corresponding button is pressed
	 * 
	 * @param accepted
	 */
	public abstract void onConfirm(boolean accepted);
}
