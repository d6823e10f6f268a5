package nl.nornemex.gomapforms.common;

/**
 * Direction in which measurements are transformed
 * 
 * <h1>AppToWindows</h1>
 * 
 * From the app to Windows.
 * 
 * <h1>WindowsToApp</h1>
 * 
 * From Windows to the app.
 */
public enum MeasurementDirection
{
	AppToWindows,
	WindowsToApp;

	/**
	 * Both constants carry the same label, and it is not read here.
	 */
	@SuppressWarnings("unused")
	private String label = "MeasurementDirection";
}
