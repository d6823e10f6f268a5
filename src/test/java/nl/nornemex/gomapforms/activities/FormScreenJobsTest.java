/*
 * Drives the form screen as a user would. Each test logs in offline and calls open, which stores
 * one template, work order T-1 with the given fields and four choice lists, then taps through the
 * overview into FormDetails. The helpers view, type, error and value find a field's widget by its
 * key as tag inside FormContainer, and read the form held in AppLogic. A test must fill stored
 * before open, because open copies it into the new form's values.
 */
package nl.nornemex.gomapforms.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import nl.nornemex.AppDriver;
import nl.nornemex.AppTestCase;
import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.DrawingTemplate;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.FormTemplate;
import nl.nornemex.db.types.FormTemplateAttribute;
import nl.nornemex.db.types.Klic;
import nl.nornemex.db.types.Sketch;
import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.freedrawing.presentation.FreeDrawingEditor;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.DatabaseManager;
import nl.nornemex.standin.StandInServer;

/**
 * The jobs of the form screen, each from the app's start: log in, open a work order from the
 * overview, fill in its fields. Templates, lists and forms are stored as FormMapper stores them
 * after a sync.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormScreenJobsTest extends AppTestCase {

	/**
	 * The helpers reach the current screen through this driver's top, next, idle and runServices.
	 */
	private final AppDriver driver = new AppDriver();
	/**
	 * Maps a field's server id to its stored value; open looks each field up here and falls back
	 * to an empty value.
	 */
	private final Map<String, String> stored = new HashMap<>();
	/**
	 * Assigned by open after login, and read by list and the asserts; list needs it, so it must be
	 * set before the first list call.
	 */
	private FormDao db;

	/**
	 * A template field as FormMapper stores it: the server's Name in label, Values in
	 * defaultValue, MinValue in maxValue, MaxValue in pattern, Mandatory in multiline, Enabled in
	 * required, EditMode in readOnly, DefaultValue in minValue, and its rule fields as texts.
	 */
	private static FormTemplateAttribute field(String key, AttributeType type, String values, String min, String max, boolean mandatory) {
		// The label is "Veld " plus the key, so field "aantal" is named "Veld aantal"; the tests
		// never look for that name but find widgets by the key, kept as server id.
		FormTemplateAttribute a = new FormTemplateAttribute();
		a.setServerId(key);
		a.setName("Veld " + key);
		a.setDataType(type);
		a.setEnabled(true);
		a.setEditMode(true);
		a.setFieldValues(values);
		// Every rule text is an empty string here; tests that need a visibility or mandatory rule
		// overwrite it on the returned object before open.
		a.setDefaultValue("");
		a.setMinValue(min);
		a.setMaxValue(max);
		a.setMandatory(mandatory);
		a.setToolTip("");
		a.setGroupExpandOn("");
		a.setMandatoryOn("");
		a.setRegex("");
		a.setRegexErrorMsg("");
		a.setVisibilityFields("");
		a.setVisibility("");
		a.setSubformValues("");
		return a;
	}

	/**
	 * A plain field: no choice values, no limits, not mandatory.
	 */
	private static FormTemplateAttribute field(String key, AttributeType type) {
		return field(key, type, "", "", "", false);
	}

	/** A list as FormMapper stores it: Dimensions, Fieldnames, Values2, Link2 and Sort. */
	private void list(String name, int dimensions, String values, String fieldNames, String link) {
		nl.nornemex.db.types.List l = new nl.nornemex.db.types.List();
		l.setName(name);
		l.setDimensions(dimensions);
		// Rows are separated by @ and columns by |, so "Kabel|4x10@Kabel|4x16@Buis|110" holds
		// three rows of two columns, named by fieldNames "Soort|Maat".
		l.setFieldValues(values);
		l.setFieldNames(fieldNames);
		l.setLink(link);
		l.setSort("");
		l.setTimestamp(new Date(0));
		// Fails the test if the store rejects the list.
		assertTrue(db.insertList(l));
	}

	/** Logs in, stores work order T-1 with these fields and opens it from the overview. */
	private FormDetails open(FormTemplateAttribute... fields) throws Exception {
		// Out in the field without a connection: the syncs at login fail quietly.
		shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The cast expects login as the test user to end on the form overview screen.
		FormOverviewActivity overview = (FormOverviewActivity) driver.logInAsTestUser();
		// Every insert below, and the tests' later reads, use this same handle from the database
		// manager.
		db = DatabaseManager.getInstance().getDatabase();
		FormTemplate template = new FormTemplate();
		template.setServerId("TEST");
		template.setName("Test");
		template.setTimestamp(new Date(0));
		// The template is inserted before its fields, whose setTemplateNumber reads the number the
		// template carries after this insert.
		assertTrue(db.insertFormTemplate(template));
		Form form = new Form();
		form.setServerId("T-1");
		form.setFormTemplateServerId("TEST");
		// Starts in ValidationError, both overall and as its own state;
		// leavingSavesTheFormAndItsState checks what this becomes.
		form.setOverallState(FormState.ValidationError);
		form.setState(FormState.ValidationError);
		form.setTimestamp(new Date(0));
		// Ties the work order to the account number AppLogic holds after login.
		form.setAccountId(AppLogic.getInstance().getAccount().getAccountNumber());
		assertTrue(db.insertForm(form));
		// Each field becomes a template attribute plus one value row on T-1, in the order passed,
		// with the value from stored or an empty string.
		for (FormTemplateAttribute f : fields) {
			f.setTemplateNumber(template.getTemplateNumber());
			assertTrue(db.insertFormTemplateAttribute(f));
			FormAttribute v = new FormAttribute();
			v.setFormId(form.getFormNumber());
			v.setServerId(f.getServerId());
			v.setValue(stored.getOrDefault(f.getServerId(), ""));
			assertTrue(db.insertFormAttribute(v));
		}
		// The lists the fields point to: Kabel with columns Soort and Maat, Adres with no rows and
		// field names straat@huisnummer, Soort with one column, and Code with columns Code and
		// Soort and link @Soort@0, used when choosing a kind fills its code.
		list("Kabel", 2, "Kabel|4x10@Kabel|4x16@Buis|110", "Soort|Maat", "");
		list("Adres", 0, "", "straat@huisnummer", "");
		list("Soort", 1, "Kabel@Buis", "Soort", "");
		list("Code", 2, "K|Kabel@B|Buis", "Code|Soort", "@Soort@0");
		// Pending services run before each tap so the overview lists have their rows; row 0 of the
		// parent list shows its children, and child row 0 opens the form screen.
		driver.runServices();
		click(overview.findViewById(R.id.parentFormsListView), 0);
		driver.runServices();
		click(overview.findViewById(R.id.childFormsListView), 0);
		// The tapped child row opens the form screen; the services run once more before the test
		// sees it.
		FormDetails details = driver.next(FormDetails.class);
		driver.runServices();
		return details;
	}

	/**
	 * Idles before the tap so the adapter is up to date, builds the row view at i and passes i as
	 * both position and id; idles after so the click's work completes.
	 */
	private void click(ListView list, int i) {
		driver.idle();
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		driver.idle();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(String key) {
		// Returns null when no view under FormContainer carries the tag, which is how the
		// visibility tests see a hidden field; the unchecked cast lets the caller name any View
		// type.
		return (T) driver.top().findViewById(R.id.FormContainer).findViewWithTag(key);
	}

	private void type(String key, String text) {
		((EditText) view(key)).setText(text);
		// Moves the main looper clock on by 10 ms, so work the text change posts with a short
		// delay has run before errors or values are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private String error(String key) {
		// Null means the widget shows no error.
		CharSequence e = ((TextView) view(key)).getError();
		return e == null ? null : e.toString();
	}

	private String value(String key) {
		// Reads the form held in AppLogic, not the database, so it shows what the screen has set
		// before any save.
		return AppLogic.getInstance().getCurrentForm().getAttributeValue(key);
	}

	private String string(int id, Object... args) {
		return AppDriver.app().getString(id, args);
	}

	/** Closes the alert that the app shows and returns its message. */
	private String alert() {
		// Takes the most recent alert, so it must be called right after the action that shows it;
		// the positive button and an idle close it.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		return message;
	}

	@Test
	public void textAndNumbersAreSavedAndChecked() throws Exception {
		open(field("omschrijving", AttributeType.String, "", "", "", true),
				field("aantal", AttributeType.Integer, "", "1", "10", false),
				field("lengte", AttributeType.Float, "", "0", "2.5", false));
		// The mandatory text field is empty, so its error is already there once the form opens.
		assertEquals(string(R.string.error_mandatory), error("omschrijving"));
		// aantal allows 1 to 10 and lengte 0 to 2.5, so 0 is below the minimum and 3.5 above the
		// maximum; each error names the limit it breaks.
		type("aantal", "0");
		type("lengte", "3.5");
		assertEquals(string(R.string.error_minValue, "1"), error("aantal"));
		assertEquals(string(R.string.error_maxValue, "2.5"), error("lengte"));

		type("omschrijving", "Kabel gelegd");
		type("aantal", "7");
		type("lengte", "1.5");
		assertNull(error("omschrijving"));
		assertNull(error("aantal"));
		assertNull(error("lengte"));
		// Once valid, each value is kept exactly as typed, for example 1.5 stays 1.5.
		assertEquals("Kabel gelegd|7|1.5", value("omschrijving") + "|" + value("aantal") + "|" + value("lengte"));
	}

	@Test
	public void storedDecimalsAreKept() throws Exception {
		// A float with three decimals; both the form's value and the shown text must still read
		// 155000.123 after opening, so neither is rounded.
		stored.put("rdx", "155000.123");
		open(field("rdx", AttributeType.Float));
		assertEquals("155000.123", value("rdx"));
		assertEquals("155000.123", ((EditText) view("rdx")).getText().toString());
	}

	@Test
	public void datePickerSetsTheDate() throws Exception {
		open(field("opmerking", AttributeType.String), field("datum", AttributeType.DateTime));
		((EditText) view("datum")).requestFocus();
		// Focusing the date field opens a date picker, taken as the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 11 is December: the stored value is "15-12-2026",
		// while the box shows the same date in the format of AppUtils.formatDate.
		picker.updateDate(2026, 11, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		assertEquals("15-12-2026", value("datum"));
		assertEquals(AppUtils.formatDate(AppUtils.parseDate("15-12-2026")), ((EditText) view("datum")).getText().toString());
	}

	@Test
	public void choiceListsFollowTheirFieldsAndLongPressTogglesTyping() throws Exception {
		// "@Kabel@0" points the field at column 0 of the list Kabel; maat below uses column 1 of
		// the same list.
		FormTemplateAttribute soort = field("soort", AttributeType.String, "@Kabel@0", "", "", false);
		soort.setNextFieldOnSameRow(true);
		open(field("opmerking", AttributeType.String), soort, field("maat", AttributeType.String, "@Kabel@1", "", "", false));
		((EditText) view("soort")).requestFocus();
		ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The choice starts with an empty entry and offers each kind once, although Kabel fills
		// two rows, so item 2 is Buis.
		assertArrayEquals(new CharSequence[] {"", "Kabel", "Buis"}, choice.getItems());
		choice.clickOnItem(2);
		driver.idle();
		assertEquals("Buis", value("soort"));

		// The second column only offers what goes with the first.
		((EditText) view("maat")).requestFocus();
		choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// With soort set to Buis only row Buis|110 matches, so besides the empty entry just 110 is
		// offered.
		assertArrayEquals(new CharSequence[] {"", "110"}, choice.getItems());
		choice.clickOnItem(1);
		driver.idle();
		assertEquals("110", value("maat"));

		EditText box = view("soort");
		// A long press makes the box typeable with a key listener, so Mof, which is not in the
		// list, can be entered.
		box.performLongClick();
		assertNotNull(box.getKeyListener());
		type("soort", "Mof");
		assertEquals("Mof", value("soort"));
		// A second long press removes the key listener and shows the choice dialog again.
		box.performLongClick();
		assertNull(box.getKeyListener());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void listEntriesWithoutEveryColumnAreOffered() throws Exception {
		// list needs db before open assigns it, so it is fetched here.
		db = DatabaseManager.getInstance().getDatabase();
		// Row "Eindmof" has a single column; asking for column 1 still offers it, next to 4x10
		// from the full row.
		list("Mof", 2, "Mof|4x10@Eindmof", "Soort|Maat", "");
		open(field("opmerking", AttributeType.String), field("maat", AttributeType.String, "@Mof@1", "", "", false));
		((EditText) view("maat")).requestFocus();
		assertArrayEquals(new CharSequence[] {"", "4x10", "Eindmof"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	@Test
	public void checkBoxSetsYesOrNo() throws Exception {
		// A mandatory check box.
		open(field("gereed", AttributeType.Boolean, "", "", "", true));
		CheckBox box = view("gereed");
		box.performClick();
		driver.idle();
		// Checking stores the text "True" with no error; unchecking stores "False" and, because
		// the field is mandatory, shows error_aangevinkt.
		assertEquals("True", value("gereed"));
		assertNull(box.getError());
		box.performClick();
		driver.idle();
		assertEquals("False", value("gereed"));
		assertEquals(string(R.string.error_aangevinkt), box.getError().toString());
	}

	@Test
	public void labelsAndRulesFollowTheValues() throws Exception {
		FormTemplateAttribute kop = field("kop", AttributeType.Label);
		// The label's name holds a ConcatWithList rule over the list Adres, whose field names are
		// straat and huisnummer; with the values typed below the expected text is "ADRES: 12
		// DORPSSTRAAT.".
		kop.setName("@ConcatWithList@Adres: @ @.@Adres");
		FormTemplateAttribute type = field("type", AttributeType.String);
		type.setVisibilityFields("kabel_maat|buis_maat");
		// With visibility fields kabel_maat|buis_maat, the value Kabel shows the first field
		// (index 0) and any other value the second (index 1).
		type.setVisibility("Kabel|0@otherwise|1");
		// The value Storing makes oorzaak mandatory.
		type.setMandatoryOn("Storing|oorzaak");
		open(kop, field("straat", AttributeType.String), field("huisnummer", AttributeType.Integer), type,
				field("kabel_maat", AttributeType.String), field("buis_maat", AttributeType.String),
				field("oorzaak", AttributeType.String), field("code", AttributeType.String, "@Code@0", "", "", false),
				field("soort", AttributeType.String, "@Soort@0", "", "", false));
		type("straat", "Dorpsstraat");
		type("huisnummer", "12");
		assertEquals("ADRES: 12 DORPSSTRAAT.", ((TextView) view("kop")).getText().toString());

		// type is empty at open, so the otherwise case holds: buis_maat is shown and kabel_maat
		// has no view.
		assertNull(view("kabel_maat"));
		assertNotNull(view("buis_maat"));
		type("type", "Kabel");
		// Services run after the change so the rule's effect is on screen before the check.
		driver.runServices();
		assertNotNull(view("kabel_maat"));
		assertNull(view("buis_maat"));

		assertNull(error("oorzaak"));
		type("type", "Storing");
		driver.runServices();
		assertEquals(string(R.string.error_mandatory), error("oorzaak"));

		// Choosing a kind fills in its code.
		((EditText) view("soort")).requestFocus();
		// Item 2 of the Soort choice is Buis; the Code list, linked to Soort column 0, has row
		// B|Buis, so code becomes B both in the form and in its box.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals("Buis", value("soort"));
		assertEquals("B", value("code"));
		assertEquals("B", ((EditText) view("code")).getText().toString());
	}

	/**
	 * Position 0 picks the gallery, 1 the camera, 2 the signature pad and 3 deletes the picture,
	 * as the tests below use them.
	 */
	private void chooseImageSource(int position) {
		view("foto").performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.DialogList);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		driver.idle();
	}

	private ImageView thumbnail() {
		// The thumbnail is the third child of the photo field's parent.
		return (ImageView) ((ViewGroup) view("foto").getParent()).getChildAt(2);
	}

	private String imageFile() {
		String value = value("foto");
		// A stored picture is the text GMFIMAGE: followed by the file path; any other value fails
		// the test.
		assertTrue(value.startsWith("GMFIMAGE:"));
		return value.substring("GMFIMAGE:".length());
	}

	/** Stands in for the phone's media store, which Android asks to scan the camera's output file (target SDK below 30). */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Every call, whatever its method, returns a bundle whose EXTRA_STREAM is the file URI of
		 * arg; the other operations return null or zero.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void photoFromGalleryOrCameraIsStoredShownAndDeleted() throws Exception {
		FormDetails details = open(field("foto", AttributeType.Binary));
		Uri picture = Uri.parse("content://gallery/foto.jpg");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 800 by 600 JPEG is registered under the gallery URI, so the app reads it when the
		// chooser returns that URI.
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(details.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
		chooseImageSource(0);
		ShadowActivity.IntentForResult gallery = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		// The chooser does not run here, so its result is handed back by hand with the picture's
		// URI as data.
		shadowOf(details).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		driver.idle();
		String file = imageFile();
		// The copied picture keeps its width of 800, and a thumbnail file beside it ends in
		// _thump.jpg.
		assertEquals(800, BitmapFactory.decodeFile(file).getWidth());
		assertTrue(new File(file.replace(".jpg", "_thump.jpg")).exists());
		assertTrue(thumbnail().getDrawable() instanceof BitmapDrawable);

		// Tapping the thumbnail opens ShowBitmap with the full 800 pixel wide picture.
		thumbnail().performClick();
		ShowBitmap show = driver.next(ShowBitmap.class);
		assertEquals(800, ((BitmapDrawable) ((ImageView) show.findViewById(R.id.imaBitmap)).getDrawable()).getBitmap().getWidth());
		show.onBackPressed();
		driver.idle();

		// Registered before the camera choice, so the scan request after the photo gets an answer.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		chooseImageSource(1);
		ShadowActivity.IntentForResult camera = shadowOf(details).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes a 600 by 400 JPEG to the file the camera intent names, then returns
		// RESULT_OK with no data, as a camera does when it writes to EXTRA_OUTPUT.
		try (OutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(details).receiveResult(camera.intent, Activity.RESULT_OK, null);
		driver.idle();
		assertEquals(600, BitmapFactory.decodeFile(imageFile()).getWidth());

		// Deleting asks for confirmation; afterwards the value is empty and the first picture's
		// file is gone.
		chooseImageSource(3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		assertEquals("", value("foto"));
		assertFalse(new File(file).exists());
	}

	@Test
	public void signatureIsStoredAsImage() throws Exception {
		FormDetails details = open(field("foto", AttributeType.Binary));
		chooseImageSource(2);
		SignatureActivity signature = driver.next(SignatureActivity.class);
		// The pad is the first child of the signature screen's content view.
		View pad = ((ViewGroup) signature.findViewById(android.R.id.content)).getChildAt(0);
		// A down at (10,10), a move to (60,40) and an up draw one stroke; pressing back then
		// finishes the screen with its result.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0));
		signature.onBackPressed();
		driver.idle();
		// Android hands the signature screen's result to the form.
		ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
		// The form screen started the pad with request code 3; the test passes the pad's result
		// code and intent back itself.
		assertEquals(3, started.requestCode);
		shadowOf(details).receiveResult(started.intent, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
		driver.idle();
		Bitmap stored = BitmapFactory.decodeFile(imageFile());
		// The stored image is as wide as the pad.
		assertEquals(pad.getWidth(), stored.getWidth());
		assertTrue(thumbnail().getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void gpsMenuFillsCoordinatesFromTheLastFix() throws Exception {
		// The default value names what each field takes: x the fix's longitude, y its latitude,
		// rdx and rdy its RD coordinates.
		String[] keys = {"x", "y", "rdx", "rdy"};
		String[] tags = {"@gpsX", "@gpsY", "@gpsRdsX", "@gpsRdsY"};
		FormTemplateAttribute[] fields = new FormTemplateAttribute[4];
		for (int i = 0; i < 4; i++) {
			fields[i] = field(keys[i], AttributeType.String);
			fields[i].setDefaultValue(tags[i]);
		}
		FormDetails details = open(fields);
		shadowOf(details).clickMenuItem(R.id.menu_insert_gps_coordinates);
		driver.idle();
		// Before any fix the menu shows the no-position alert and leaves the fields empty.
		assertEquals("Geen GPS positie beschikbaar", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("", value("x"));

		Location fix = new Location("gps");
		fix.setLatitude(52.1551744);
		fix.setLongitude(5.38720621);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		// A fix with 5 m accuracy and the current time, delivered through the location manager.
		shadowOf((LocationManager) details.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		driver.idle();
		shadowOf(details).clickMenuItem(R.id.menu_insert_gps_coordinates);
		driver.idle();
		assertEquals("5.38720621", value("x"));
		assertEquals("52.1551744", value("y"));
		// rdx and rdy are whole numbers; divided by 1000 they lie within 1 of 155000 and 463000.
		assertEquals(155000, Long.parseLong(value("rdx")) / 1000, 1);
		assertEquals(463000, Long.parseLong(value("rdy")) / 1000, 1);
		assertEquals(value("rdy"), ((EditText) view("rdy")).getText().toString());

		// A fix is kept for ten seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// Clearing the last alert means the not-null check below proves that the menu showed a new
		// one for the old fix.
		ShadowAlertDialog.reset();
		shadowOf(details).clickMenuItem(R.id.menu_insert_gps_coordinates);
		driver.idle();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private String stateInOverview() {
		// The state text in the first child row of the overview.
		ListView children = driver.top().findViewById(R.id.childFormsListView);
		return ((TextView) children.getAdapter().getView(0, null, children).findViewById(R.id.formOverviewItemAction)).getText().toString();
	}

	@Test
	public void leavingSavesTheFormAndItsState() throws Exception {
		FormDetails details = open(field("aantal", AttributeType.Integer, "", "1", "10", true));
		// 12 is above the limit of 10, so leaving keeps the form in ValidationError and the
		// overview shows that state.
		type("aantal", "12");
		details.onBackPressed();
		driver.runServices();
		// The id of the form AppLogic still holds after leaving.
		long id = AppLogic.getInstance().getCurrentForm().getId();
		assertEquals(FormState.ValidationError, db.getForm(id).getState());
		assertEquals(string(R.string.formStateValidationError), stateInOverview());

		Thread.sleep(1000); // the same screen asked for again within a second is ignored
		click(driver.top().findViewById(R.id.childFormsListView), 0);
		details = driver.next(FormDetails.class);
		driver.runServices();
		assertEquals("12", ((EditText) view("aantal")).getText().toString());
		// 7 lies within 1 to 10, so leaving now marks the form Complete and saves 7 as its only
		// attribute, at index 0.
		type("aantal", "7");
		details.onBackPressed();
		driver.runServices();
		assertEquals(FormState.Complete, db.getForm(id).getState());
		assertEquals("7", db.getFormAttributes(id).get(0).getValue());
		assertEquals(string(R.string.formStateComplete), stateInOverview());
	}

	private FormTemplateAttribute sketch(String key, boolean klic) {
		// One drawing template per sketch field, with server id "T_" plus the key; klic sets its
		// reference flag.
		DrawingTemplate drawing = new DrawingTemplate();
		drawing.setServerId("T_" + key);
		drawing.setReference(klic);
		drawing.setSketchSize(1024);
		assertTrue(DatabaseManager.getInstance().getDatabase().insertDrawingTemplate(drawing));
		FormTemplateAttribute a = field(key, AttributeType.Sketch);
		a.setDrawingTemplateServerId(drawing.getServerId());
		// The field is linked to both the template's server id and the number it got on insert.
		a.setDrawingTemplateId(drawing.getTemplateNumber());
		return a;
	}

	@Test
	public void sketchFieldsOpenTheirEditorOrSayWhyNot() throws Exception {
		// The messages below name this KLIC number.
		stored.put("klic_nummer", "26G000001");
		open(field("klic_nummer", AttributeType.String), sketch("measurement_sketch", true), sketch("kabel", true), sketch("vrij", false));
		// vrij has no reference, so it opens the free drawing editor; back returns to the form.
		view("vrij").performClick();
		driver.runServices();
		driver.next(FreeDrawingEditor.class).onBackPressed();
		driver.runServices();

		// No Klic row exists yet for the number, so the reference sketch reports that the data is
		// not downloaded.
		view("measurement_sketch").performClick();
		assertEquals(string(R.string.dlg_msg_the_klic_information_is_not_downloaded, "26G000001"), alert());

		File dir = AppDriver.app().getExternalFilesDir(null);
		File zip = new File(dir, "kapot.zip");
		// A three byte file cannot be read as a zip, so the app reports the data as corrupt and
		// removes the Klic row.
		Files.write(zip.toPath(), new byte[] {1, 2, 3});
		Klic klic = new Klic();
		klic.setKlicId("26G000001");
		klic.setZipFilename(zip.getPath());
		klic.setLastUsed(new Date());
		assertTrue(db.insertKlic(klic));
		view("measurement_sketch").performClick();
		assertEquals(string(R.string.dlg_msg_the_klic_information_is_corrupt, "26G000001"), alert());
		assertNull(db.findKlic("26G000001"));

		zip = new File(dir, "klic.zip");
		// A real zip of the stub delivery folder; the row is inserted again because the corrupt
		// one was removed.
		Files.write(zip.toPath(), StandInServer.zipFolder(new File("stubs/server/data/klic/deliveries/26G000001_1")));
		klic.setZipFilename(zip.getPath());
		assertTrue(db.insertKlic(klic));
		// kabel needs the measurement sketch to be complete first.
		view("kabel").performClick();
		driver.runServices();
		assertEquals(string(R.string.dlg_msg_measurement_sketch_not_complete), alert());

		// A Complete sketch for measurement_sketch on T-1 lets kabel open DrawEditor.
		Sketch measured = new Sketch();
		measured.setFormServerId("T-1");
		measured.setAttributeServerId("measurement_sketch");
		measured.setState(FormState.Complete);
		assertTrue(db.insertSketch(measured));
		view("kabel").performClick();
		driver.runServices();
		driver.next(DrawEditor.class);
	}
}
