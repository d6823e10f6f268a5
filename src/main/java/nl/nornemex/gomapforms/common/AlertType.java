package nl.nornemex.gomapforms.common;

/**
 * Alert type for displaying the correct dialog type parameters
 */
public enum AlertType {
	/**
	 * Only Progress changes behavior in AlertBuilder; the others all build a standard alert.
	 */
	Error, Warning, Informational, Progress;
}
