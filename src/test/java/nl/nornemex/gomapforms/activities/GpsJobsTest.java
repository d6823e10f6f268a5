/*
 * Checks the GPS settings and the paths a fix takes into the app. The Bluetooth GPS screen, opened
 * from the overview menu, lists bonded devices and keeps the chosen receiver, the external toggle
 * and the limits across reopening. Fixes come from NMEA text written to the receiver's socket or
 * from the phone's location manager, and end up in the form's GPS fields or the sketch editor's
 * pin. Work on other threads is awaited by polling with Thread.sleep, and a screen is reopened
 * only after a one-second pause.
 */
package nl.nornemex.gomapforms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import nl.nornemex.AppDriver;
import nl.nornemex.AppTestCase;
import nl.nornemex.StandIn;
import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.FormTemplate;
import nl.nornemex.db.types.FormTemplateAttribute;
import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.DatabaseManager;
import nl.nornemex.gomapforms.logic.FormLogic;
import nl.nornemex.gomapforms.logic.GpsConnectionManager;
import nl.nornemex.map.MapView;
import nl.nornemex.map.layer.OverlayView;

/**
 * The GPS jobs: choosing the receiver on the Bluetooth GPS screen, fixes from a paired receiver
 * (Robolectric's Bluetooth shadows, its socket fed NMEA text) and from the phone's GPS (the
 * location shadows), used by the form screen's GPS menu and the sketch editor's GPS button.
 */
public class GpsJobsTest extends AppTestCase {

	/**
	 * Given to the bonded device and, in the fix tests, set as the chosen receiver.
	 */
	private static final String ADDRESS = "00:11:22:33:44:55";
	private final AppDriver driver = new AppDriver();

	private BluetoothDevice pairReceiver() {
		// Only this device is bonded to the default adapter, so the GPS screen lists a single row.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
		shadowOf(device).setName("GPS-ontvanger");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		return device;
	}

	private BluetoothGPSEditorActivity openGpsScreen(Activity overview) {
		shadowOf(overview).clickMenuItem(R.id.menu_bluetoothGps);
		return driver.next(BluetoothGPSEditorActivity.class);
	}

	private static View row(BluetoothGPSEditorActivity screen, int index) {
		ListView list = (ListView) screen.findViewById(R.id.bthLstDevices);
		// populateItems creates the row views so that getChildAt can return them.
		shadowOf(list).populateItems();
		return list.getChildAt(index);
	}

	@Test
	public void chooseReceiverAndKeepLimits() throws Exception {
		Activity overview = driver.logInAsTestUser();
		pairReceiver();
		BluetoothGPSEditorActivity screen = openGpsScreen(overview);

		View item = row(screen, 0);
		assertEquals("GPS-ontvanger", ((TextView) item.findViewById(R.id.bluetoothDevname)).getText().toString());
		// The selected mark stays hidden until the row is tapped.
		assertEquals(View.GONE, item.findViewById(R.id.bluetoothIsSelectedDevice).getVisibility());
		shadowOf((ListView) screen.findViewById(R.id.bthLstDevices)).performItemClick(0);
		assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.bluetoothIsSelectedDevice).getVisibility());

		ToggleButton external = (ToggleButton) screen.findViewById(R.id.bthTglUseExternalGPS);
		assertFalse(external.isChecked());
		external.performClick();
		// Turning the external receiver on switches AppLogic off the internal GPS.
		assertFalse(AppLogic.getInstance().usesInternalGps());
		((CheckBox) screen.findViewById(R.id.bthCheckBox4)).setChecked(true);
		((EditText) screen.findViewById(R.id.bthEditText4)).setText("2.5");
		// Leaving keeps the settings and returns to the overview.
		screen.onBackPressed();
		assertEquals(overview, driver.top());

		// A screen asked for again within a second is not opened again (BaseActivity2.navigateTo).
		Thread.sleep(1000);
		screen = openGpsScreen(overview);
		// The reopened screen restores every choice, including the selected row.
		assertTrue(((ToggleButton) screen.findViewById(R.id.bthTglUseExternalGPS)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.bthCheckBox4)).isChecked());
		assertEquals("2.5", ((EditText) screen.findViewById(R.id.bthEditText4)).getText().toString());
		assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.bluetoothIsSelectedDevice).getVisibility());
		screen.onBackPressed();
		driver.idle();
	}

	@Test
	public void anEmptiedLimitKeepsItsValue() throws Exception {
		Activity overview = driver.logInAsTestUser();
		BluetoothGPSEditorActivity screen = openGpsScreen(overview);
		// The limit as shown before it is emptied.
		String limit = ((EditText) screen.findViewById(R.id.bthEditText1)).getText().toString();
		((EditText) screen.findViewById(R.id.bthEditText1)).setText("");
		screen.onBackPressed();
		assertEquals(overview, driver.top());

		Thread.sleep(1000);
		screen = openGpsScreen(overview);
		// An empty limit is not saved: reopening shows the old value.
		assertEquals(limit, ((EditText) screen.findViewById(R.id.bthEditText1)).getText().toString());
		screen.onBackPressed();
		driver.idle();
	}

	@Test
	public void fixesFromTheReceiverFillTheFormsGpsFields() throws Exception {
		driver.logInAsTestUser();
		BluetoothDevice receiver = pairReceiver();
		// The paired receiver is chosen before the form opens.
		AppLogic.getInstance().setUseInternalGps(false);
		AppLogic.getInstance().setBluetoothGpsDeviceAddress(ADDRESS);
		FormDetails form = openGpsForm();
		// Bytes written to this stream are what the app reads from its socket to the receiver.
		OutputStream nmea = shadowOf(receiver.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();

		// RTK is off by default (only float RTK below HDOP 1.5 is used): the fix is not used.
		feed(form, nmea, "$GPGGA,120000.00,5206.000,N,00512.000,E,4,12,0.9,10.0,M,46.0,M,,*54");
		shadowOf(form).clickMenuItem(R.id.menu_insert_gps_coordinates);
		assertEquals("Geen GPS positie beschikbaar", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("", text(form, "gpsX"));

		// Same position with fix quality 5 and HDOP 1.2: the fix is taken, its provider is the
		// receiver's name, and the menu writes longitude 5.2 to gpsX and latitude 52.1 to gpsY.
		feed(form, nmea, "$GPGGA,120001.00,5206.000,N,00512.000,E,5,12,1.2,10.0,M,46.0,M,,*5E");
		assertEquals("GPS-ontvanger", form.lastLocation.getProvider());
		shadowOf(form).clickMenuItem(R.id.menu_insert_gps_coordinates);
		assertEquals(5.2, Double.parseDouble(text(form, "gpsX")), 1e-9);
		assertEquals(52.1, Double.parseDouble(text(form, "gpsY")), 1e-9);

		// The receiver falls silent: the reader stops after marineapi's pause time and disconnects.
		nmea.close();
		// Waits at most 100 times 100 ms, 10 s, for the connection to drop.
		for (int i = 0; i < 100 && GpsConnectionManager.getInstance().isConnected(); i++) {
			Thread.sleep(100);
		}
		assertFalse(GpsConnectionManager.getInstance().isConnected());
		form.onBackPressed();
		driver.idle();
	}

	@Test
	public void withoutAPairedReceiverThereIsNoFix() throws Exception {
		driver.logInAsTestUser();
		AppLogic.getInstance().setUseInternalGps(false);
		AppLogic.getInstance().setBluetoothGpsDeviceAddress(ADDRESS);
		// No device is bonded, so no connection is made and the menu shows the no-position alert.
		FormDetails form = openGpsForm();
		assertFalse(GpsConnectionManager.getInstance().isConnected());
		shadowOf(form).clickMenuItem(R.id.menu_insert_gps_coordinates);
		assertEquals("Geen GPS positie beschikbaar", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void fixesFromThePhonePlaceThePinInTheSketchEditor() throws Exception {
		// this test only: in the others the sync that openGpsForm runs finds no server
		StandIn standIn = new StandIn();
		standIn.start();
		try {
			Activity overview = driver.logInAndSync();
			// Tapping parent row 0, then the measurement sketch button, opens the sketch editor.
			ListView parents = (ListView) overview.findViewById(R.id.parentFormsListView);
			shadowOf(parents).populateItems();
			shadowOf(parents).performItemClick(0);
			driver.runServices();
			overview.findViewById(R.id.formOverviewMakeMeasurementSketch).performClick();
			driver.runServices();
			DrawEditor editor = driver.next(DrawEditor.class);

			// The GPS button is pressed first; then a phone fix at latitude 52.1, longitude 5.2
			// with 4 m accuracy is delivered.
			editor.findViewById(R.id.btnGps).performClick();
			LocationManager phone = (LocationManager) editor.getSystemService(Context.LOCATION_SERVICE);
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(52.1);
			fix.setLongitude(5.2);
			fix.setAccuracy(4f);
			shadowOf(phone).simulateLocation(fix);
			driver.idle();

			// The pin stands at the fix in RD coordinates (metres).
			MapView map = (MapView) ((ViewGroup) editor.findViewById(R.id.map_view_container)).getChildAt(0);
			// The pin's position is private, so it is read by reflection from the map's geometry
			// layer.
			Field pin = OverlayView.class.getDeclaredField("worldPoint");
			pin.setAccessible(true);
			PointF rd = (PointF) pin.get(map.geometryLayer);
			// Latitude 52.1 and longitude 5.2 give 142173 and 456878, each within 1 m.
			assertEquals(142173, rd.x, 1);
			assertEquals(456878, rd.y, 1);
		} finally {
			standIn.stop();
		}
	}

	/** Writes one sentence to the receiver's socket and waits until the form screen has its fix. */
	private static void feed(FormDetails form, OutputStream nmea, String sentence) throws Exception {
		// Cleared first so the wait sees only a fix from this sentence.
		form.lastLocation = null;
		// Each sentence ends with CR LF, as NMEA lines do, and is sent as ASCII bytes.
		nmea.write((sentence + "\r\n").getBytes("US-ASCII"));
		nmea.flush();
		// Polls every 50 ms for at most 5 s, and returns even when no fix arrives.
		for (int i = 0; i < 100 && form.lastLocation == null; i++) {
			Thread.sleep(50);
		}
	}

	private static String text(Activity screen, String key) {
		// Searches the whole window for the tag, not one container.
		return ((EditText) screen.getWindow().getDecorView().findViewWithTag(key)).getText().toString();
	}

	/** A form whose two fields take the GPS position (help text @gpsX and @gpsY), opened as the overview does. */
	private FormDetails openGpsForm() throws Exception {
		// Stores template meting and work order WO-GPS; unlike the form screen tests, the form is
		// opened through FormLogic and AppLogic, not by tapping the overview.
		FormDao db = DatabaseManager.getInstance().getDatabase();
		FormTemplate template = new FormTemplate();
		template.setServerId("meting");
		template.setName("Meting");
		template.setTimestamp(new Date(0));
		assertTrue(db.insertFormTemplate(template));
		Form form = new Form();
		form.setServerId("WO-GPS");
		form.setFormTemplateServerId("meting");
		form.setOverallState(FormState.Complete);
		form.setState(FormState.Complete);
		form.setTimestamp(new Date(0));
		assertTrue(db.insertForm(form));
		for (String key : new String[] { "gpsX", "gpsY" }) {
			FormTemplateAttribute attribute = new FormTemplateAttribute();
			attribute.setTemplateNumber(template.getTemplateNumber());
			attribute.setServerId(key);
			attribute.setName(key);
			attribute.setDataType(AttributeType.String);
			// The default value @gpsX or @gpsY marks the field as taking the fix's longitude or
			// latitude.
			attribute.setDefaultValue("@" + key);
			attribute.setVisibilityFields("");
			attribute.setVisibility("");
			attribute.setMandatoryOn("");
			assertTrue(db.insertFormTemplateAttribute(attribute));
			FormAttribute value = new FormAttribute();
			value.setFormId(form.getFormNumber());
			value.setServerId(key);
			value.setValue("");
			assertTrue(db.insertFormAttribute(value));
		}
		// arrange runs before openForm; the screen that opens next is a FormDetails.
		FormLogic formLogic = new FormLogic(form, false);
		formLogic.arrange();
		AppLogic.getInstance().openForm(formLogic, false);
		FormDetails screen = driver.next(FormDetails.class);
		driver.runServices();
		driver.idle();
		return screen;
	}
}
