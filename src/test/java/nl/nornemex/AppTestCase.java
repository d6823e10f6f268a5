package nl.nornemex;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's Robolectric tests. Robolectric builds a new Application for every test in the
 * same class loader, while the app keeps its singletons in static fields (BaseApplication refuses a
 * second instance): they are cleared after each test, as a new process would have them. An entry
 * "Class#field" names a static field other than "instance".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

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
