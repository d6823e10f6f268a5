/*
 * Turns each GGA sentence into an android Location named after the device. The Location is marked
 * accurate only when its fix quality is enabled in the manager's settings and its HDOP is below
 * that quality's limit. A pause or stop of the sentence reader asks the reader thread to end its
 * session.
 */
package nl.nornemex.gomapforms.logic;

import android.location.Location;

import net.sf.marineapi.nmea.event.AbstractSentenceListener;
import net.sf.marineapi.nmea.sentence.GGASentence;

public class GgaSentenceListener extends AbstractSentenceListener<GGASentence> {

	final GpsConnectionManager manager;
	private BluetoothReaderThread reader;

	@Override
	public void sentenceRead(GGASentence sentence) {
		// The typed listener is handed GGA sentences only; the reader drops the others for it.
		processGga(sentence);
	}

	public GgaSentenceListener(GpsConnectionManager manager, BluetoothReaderThread reader) {
		this.manager = manager;
		this.reader = reader;
	}

	public void processGga(GGASentence gga) {
		Location location = new Location(reader.getDevice().getName());
		double latitude = gga.getPosition().getLatitude();
		// The position's coordinates are already signed: southern latitudes and western longitudes
		// are negative.
		location.setLatitude(latitude);
		double longitude = gga.getPosition().getLongitude();
		location.setLongitude(longitude);
		// The time is the phone's clock on receipt, not the UTC time inside the sentence.
		location.setTime(System.currentTimeMillis());
		boolean enabled = false;
		// Example: a float RTK fix with HDOP 1.2 under the default settings (enabled, limit 1.5)
		// passes, while HDOP 1.5 fails because the test is strictly less than. Fix qualities not
		// listed here are never marked.
		switch (gga.getFixQuality()) {
		case NORMAL:
			if (manager.settings.normalFixEnabled && gga.getHorizontalDOP() < manager.settings.normalMaxHdop) {
				enabled = true;
			}
			break;
		case DGPS:
			if (manager.settings.dgpsFixEnabled && gga.getHorizontalDOP() < manager.settings.dgpsMaxHdop) {
				enabled = true;
			}
			break;
		case PPS:
			if (manager.settings.ppsFixEnabled && gga.getHorizontalDOP() < manager.settings.ppsMaxHdop) {
				enabled = true;
			}
			break;
		case RTK:
			if (manager.settings.rtkFixEnabled && gga.getHorizontalDOP() < manager.settings.rtkMaxHdop) {
				enabled = true;
			}
			break;
		case FRTK:
			if (manager.settings.floatRtkFixEnabled && gga.getHorizontalDOP() < manager.settings.floatRtkMaxHdop) {
				enabled = true;
			}
			break;
		case ESTIMATED:
			if (manager.settings.estimatedFixEnabled && gga.getHorizontalDOP() < manager.settings.estimatedMaxHdop) {
				enabled = true;
			}
			break;
		default:
			break;
		}
		// Only accepted fixes get an accuracy of 0.1 m; the others carry no accuracy, and
		// listeners receive both kinds.
		if (enabled) {
			location.setAccuracy(0.1f);
		}
		reader.deliverLocation(location);
	}

	@Override
	public void readingStarted() {
	}

	@Override
	public void readingPaused() {
		// A pause ends the session the same way a stop does; the thread then clears readerThread,
		// so a later connect can start a new one.
		reader.requestStop();
	}

	@Override
	public void readingStopped() {
		reader.requestStop();
	}
}
