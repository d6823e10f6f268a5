/*
 * Mutable filter holding, for each GGA fix quality, whether it is accepted and the HDOP it must
 * stay strictly below. GgaSentenceListener reads these public fields directly.
 */
package nl.nornemex.gomapforms.logic;

public class GpsSettings {
	final GpsConnectionManager manager;

	public GpsSettings(GpsConnectionManager manager) {
		this.manager = manager;
	}

	public boolean normalFixEnabled;
	public float normalMaxHdop;
	public boolean dgpsFixEnabled;
	public float dgpsMaxHdop;
	public boolean ppsFixEnabled;
	public float ppsMaxHdop;
	public boolean rtkFixEnabled;
	public float rtkMaxHdop;
	public boolean floatRtkFixEnabled;
	public float floatRtkMaxHdop;
	public boolean estimatedFixEnabled;
	public float estimatedMaxHdop;
}
