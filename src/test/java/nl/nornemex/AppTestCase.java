package nl.nornemex;

import android.content.SharedPreferences;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.nornemex.gomapforms.common.AppUtils;

/**
 * Base of the app's Robolectric tests. Robolectric builds a new Application for every test in the
 * same class loader, while the app keeps its singletons in static fields (BaseApplication refuses a
 * second instance): they are cleared after each test, as a new process would have them. An entry
 * "Class#field" names a static field other than "instance".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static final String SETTINGS_URL = "SettingsServiceUrl";

	private static final String[] SINGLETONS = {
		"nl.nornemex.gomapforms.common.BaseApplication",
		"nl.nornemex.gomapforms.common.CrashReporter",
		"nl.nornemex.gomapforms.logic.AppLogic",
		"nl.nornemex.gomapforms.logic.DatabaseManager",
		"nl.nornemex.gomapforms.logic.GpsConnectionManager",
		"nl.nornemex.gomapforms.logic.SketchBuilder",
		"nl.nornemex.gomapforms.logic.SketchDeleter",
		"nl.nornemex.gomapforms.logic.SketchLogic",
		"nl.nornemex.gomapforms.logic.SketchSaver",
		"nl.nornemex.db.FormDao",
		"nl.nornemex.draw.history.HistoryManager",
		"nl.nornemex.geo.LocationTracker",
		"nl.nornemex.geo.analytics.AnalyticsManager",
		"nl.nornemex.gomapforms.common.AppUtils#prefs",
	};

	/**
	 * A test without the stand-in server (StandIn) points the app's settings at a closed port on
	 * this machine, so that no sync reaches for the address that the code names.
	 */
	@Before
	public void pointSettingsAtThisMachine() {
		SharedPreferences prefs = AppUtils.getPrefs();
		if (!prefs.contains(SETTINGS_URL)) {
			prefs.edit().putString(SETTINGS_URL, "http://127.0.0.1:9/settings").commit();
		}
	}

	@After
	public void clearSingletons() throws Exception {
		for (String name : SINGLETONS) {
			String[] parts = (name + "#instance").split("#");
			Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
