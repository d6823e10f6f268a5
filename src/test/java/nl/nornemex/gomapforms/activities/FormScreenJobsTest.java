package nl.nornemex.gomapforms.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Date;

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
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.DatabaseManager;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormScreenJobsTest extends AppTestCase {

	private final AppDriver driver = new AppDriver();
	private FormDao db;
	private FormTemplate template;
	private final java.util.Map<String, String> stored = new java.util.HashMap<>();

	/** A template field as FormMapper stores it: server Values in defaultValue, MinValue in maxValue, MaxValue in pattern, Mandatory in multiline. */
	private FormTemplateAttribute field(String key, AttributeType type, String values, String min, String max, boolean mandatory) {
		FormTemplateAttribute a = new FormTemplateAttribute();
		a.setName(key);
		a.setLabel("L_" + key);
		a.setDataType(type);
		a.setRequired(true);
		a.setReadOnly(true);
		a.setDefaultValue(values);
		a.setMinValue("");
		a.setMaxValue(min);
		a.setPattern(max);
		a.setMultiline(mandatory);
		a.setHint("");
		a.setHelpText("");
		a.setGroupName("");
		a.setTooltip("");
		a.setPlaceholder("");
		a.setFormat("");
		a.setPrefix("");
		a.setSuffix("");
		return a;
	}

	private FormDetails open(FormTemplateAttribute... fields) throws Exception {
		// Out in the field without a connection: the syncs at login fail quietly.
		shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FormOverviewActivity overview = (FormOverviewActivity) driver.logInAsTestUser();
		db = DatabaseManager.getInstance().getDatabase();
		template = new FormTemplate();
		template.setName("TEST");
		template.setDescription("Test");
		template.setCreatedDate(new Date(0));
		assertTrue(db.insertFormTemplate(template));
		Form form = new Form();
		form.setTitle("T-1");
		form.setReference("TEST");
		form.setStatus(FormState.ValidationError);
		form.setPriority(FormState.ValidationError);
		form.setCreatedDate(new Date(0));
		form.setOwnerNumber(AppLogic.getInstance().getAccount().getAccountNumber());
		assertTrue(db.insertForm(form));
		for (FormTemplateAttribute f : fields) {
			f.setTemplateNumber(template.getTemplateNumber());
			assertTrue(db.insertFormTemplateAttribute(f));
			FormAttribute v = new FormAttribute();
			v.setSortOrder(form.getFormNumber());
			v.setName(f.getName());
			v.setValue(stored.getOrDefault(f.getName(), ""));
			assertTrue(db.insertFormAttribute(v));
		}
		list("Adres", 0, "", "straat@huisnummer", "");
		list("Soort", 1, "Kabel@Buis", "Soort", "");
		list("Code", 2, "K|Kabel@B|Buis", "Code|Soort", "@Soort@0");
		list("Kabel", 2, "Kabel|4x10@Kabel|4x16@Buis|110", "Soort|Maat", "");
		driver.runServices();
		ListView parents = overview.findViewById(R.id.parentFormsListView);
		System.out.println("parents " + parents.getCount());
		shadowClick(parents, 0);
		driver.runServices();
		ListView children = overview.findViewById(R.id.childFormsListView);
		System.out.println("children " + children.getCount());
		shadowClick(children, 0);
		FormDetails details = driver.next(FormDetails.class);
		driver.runServices();
		return details;
	}

	private void shadowClick(ListView list, int i) {
		driver.idle();
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		driver.idle();
	}

	private static void dump(View v, String indent) {
		System.out.println(indent + v.getClass().getSimpleName() + " tag=" + v.getTag() + (v instanceof TextView ? " text=" + ((TextView) v).getText() : ""));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	private <T extends View> T view(String key) {
		return (T) driver.top().findViewById(R.id.FormContainer).findViewWithTag(key);
	}

	private void type(String key, String text) {
		EditText box = view(key);
		box.setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private String error(String key) {
		CharSequence e = ((TextView) view(key)).getError();
		return e == null ? null : e.toString();
	}

	//@Test
	public void textAndNumbersAreSavedAndValidated() throws Exception {
		FormDetails details = open(field("omschrijving", AttributeType.String, "", "", "", true),
				field("aantal", AttributeType.Integer, "", "1", "10", false),
				field("lengte", AttributeType.Float, "", "0", "2.5", false));
		dump(details.findViewById(R.id.FormContainer), "");
		System.out.println("err " + error("omschrijving") + " / " + error("aantal"));
		type("aantal", "12");
		type("lengte", "3.5");
		System.out.println("err " + error("aantal") + " / " + error("lengte"));
		type("omschrijving", "Kabel gelegd");
		type("aantal", "7");
		type("lengte", "1.5");
		System.out.println("err " + error("omschrijving") + " / " + error("aantal")+ " / " + error("lengte"));
		System.out.println("vals " + AppLogic.getInstance().getCurrentForm().getAttributeValue("aantal") + " " + AppLogic.getInstance().getCurrentForm().getAttributeValue("lengte"));
	}

	//@Test
	public void leavingSavesFormAndState() throws Exception {
		FormDetails details = open(field("aantal", AttributeType.Integer, "", "1", "10", true));
		type("aantal", "12");
		details.onBackPressed();
		driver.runServices();
		FormOverviewActivity overview = (FormOverviewActivity) driver.top();
		ListView children = overview.findViewById(R.id.childFormsListView);
		View row = children.getAdapter().getView(0, null, children);
		System.out.println("state " + ((TextView) row.findViewById(R.id.formOverviewItemAction)).getText());
		Form form = db.getForm(AppLogic.getInstance().getCurrentForm().getId());
		System.out.println("db " + form.getPriority() + " " + form.getStatus());
		Thread.sleep(1000); // the overview ignores the same screen asked again within a second
		shadowClick(children, 0);
		details = driver.next(FormDetails.class);
		driver.runServices();
		System.out.println("reopen " + ((EditText) view("aantal")).getText());
		type("aantal", "7");
		details.onBackPressed();
		driver.runServices();
		row = children.getAdapter().getView(0, null, children);
		System.out.println("state " + ((TextView) row.findViewById(R.id.formOverviewItemAction)).getText());
		form = db.getForm(AppLogic.getInstance().getCurrentForm().getId());
		System.out.println("db " + form.getPriority() + " " + form.getStatus());
	}

	private void list(String name, int dimensions, String values, String fieldNames, String link) {
		nl.nornemex.db.types.List l = new nl.nornemex.db.types.List();
		l.setTitle(name);
		l.setSortOrder(dimensions);
		l.setSubtitle(values);
		l.setCode(fieldNames);
		l.setNotes("");
		l.setCategory(link);
		l.setCreatedAt(new Date(0));
		assertTrue(DatabaseManager.getInstance().getDatabase().insertList(l));
	}

	//@Test
	public void dateChoiceAndYesNo() throws Exception {
		FormDetails details = open(field("tekst", AttributeType.String, "", "", "", false),
				field("datum", AttributeType.DateTime, "", "", "", false),
				field("soort", AttributeType.String, "@Kabel@0", "", "", false),
				field("maat", AttributeType.String, "@Kabel@1", "", "", false),
				field("gereed", AttributeType.Boolean, "", "", "", false));
		dump(details.findViewById(R.id.FormContainer), "");
		EditText datum = view("datum");
		datum.requestFocus();
		driver.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("dialog " + d);
		if (d instanceof DatePickerDialog) {
			((DatePickerDialog) d).updateDate(2026, 11, 15);
			((DatePickerDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			driver.idle();
		}
		System.out.println("datum " + datum.getText() + " / " + AppLogic.getInstance().getCurrentForm().getAttributeValue("datum"));
		EditText soort = view("soort");
		soort.requestFocus();
		driver.idle();
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("alert " + a);
		ShadowAlertDialog sa = shadowOf(a);
		System.out.println("items " + java.util.Arrays.toString(sa.getItems()));
		sa.clickOnItem(2);
		driver.idle();
		System.out.println("soort " + soort.getText() + " / " + AppLogic.getInstance().getCurrentForm().getAttributeValue("soort"));
		EditText maat = view("maat");
		maat.requestFocus();
		driver.idle();
		a = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("items " + java.util.Arrays.toString(shadowOf(a).getItems()));
		CheckBox gereed = view("gereed");
		gereed.performClick();
		driver.idle();
		System.out.println("gereed " + AppLogic.getInstance().getCurrentForm().getAttributeValue("gereed"));
	}

	//@Test
	public void labelsAndRules() throws Exception {
		FormTemplateAttribute type = field("type", AttributeType.String, "", "", "", false);
		type.setFormat("kabel_maat|buis_maat");
		type.setPrefix("Kabel|0@otherwise|1");
		type.setGroupName("Storing|oorzaak");
		FormTemplateAttribute kop = field("kop", AttributeType.Label, "", "", "", false);
		kop.setLabel("@ConcatWithList@Adres: @ @.@Adres");
		FormDetails details = open(kop, field("straat", AttributeType.String, "", "", "", false),
				field("huisnummer", AttributeType.Integer, "", "", "", false), type,
				field("kabel_maat", AttributeType.String, "", "", "", false),
				field("buis_maat", AttributeType.String, "", "", "", false),
				field("oorzaak", AttributeType.String, "", "", "", false),
				field("code", AttributeType.String, "@Code@0", "", "", false),
				field("soort", AttributeType.String, "@Soort@0", "", "", false));
		dump(details.findViewById(R.id.FormContainer), "");
		type("straat", "Dorpsstraat");
		type("huisnummer", "12");
		System.out.println("kop " + ((TextView) view("kop")).getText());
		type("type", "Kabel");
		driver.runServices();
		dump(details.findViewById(R.id.FormContainer), "");
		type("type", "Storing");
		driver.runServices();
		dump(details.findViewById(R.id.FormContainer), "");
		System.out.println("oorzaak " + error("oorzaak"));
		EditText soort = view("soort");
		soort.requestFocus();
		driver.idle();
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("items " + java.util.Arrays.toString(shadowOf(a).getItems()));
		shadowOf(a).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		System.out.println("soort " + soort.getText() + " code " + ((EditText) view("code")).getText() + " / " + AppLogic.getInstance().getCurrentForm().getAttributeValue("code"));
	}

	private void chooseImageSource(int position) {
		view("foto").performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.DialogList);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		driver.idle();
	}

	//@Test
	public void photo() throws Exception {
		FormDetails details = open(field("foto", AttributeType.Binary, "", "", "", false));
		dump(details.findViewById(R.id.FormContainer), "");
		Uri picture = Uri.parse("content://test/foto.jpg");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(details.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
		chooseImageSource(0);
		ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
		System.out.println("started " + started.intent + " " + started.requestCode);
		shadowOf(details).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picture));
		driver.idle();
		String value = AppLogic.getInstance().getCurrentForm().getAttributeValue("foto");
		System.out.println("value " + value);
		dump(details.findViewById(R.id.FormContainer), "");
		ImageView thumb = (ImageView) ((ViewGroup) view("foto").getParent()).getChildAt(2);
		System.out.println("thumb " + thumb.getDrawable());
		thumb.performClick();
		ShowBitmap show = driver.next(ShowBitmap.class);
		System.out.println("show " + ((ImageView) show.findViewById(R.id.imaBitmap)).getDrawable());
		show.onBackPressed();
		driver.idle();
		System.out.println("top " + driver.top());
		chooseImageSource(3);
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		System.out.println("value " + AppLogic.getInstance().getCurrentForm().getAttributeValue("foto") + " " + new java.io.File(value.substring(9)).exists());
	}

	/** Stands in for the phone's media store, which Android asks to scan the camera's output file (target SDK below 30). */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	//@Test
	public void signatureAndCamera() throws Exception {
		FormDetails details = open(field("foto", AttributeType.Binary, "", "", "", false));
		chooseImageSource(2);
		SignatureActivity signature = driver.next(SignatureActivity.class);
		View pad = ((ViewGroup) signature.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("pad " + pad + " " + pad.getWidth() + "x" + pad.getHeight());
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0));
		signature.onBackPressed();
		driver.idle();
		System.out.println("top " + driver.top());
		ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
		System.out.println("started " + started.intent + " " + started.requestCode);
		shadowOf(details).receiveResult(started.intent, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
		driver.idle();
		String value = AppLogic.getInstance().getCurrentForm().getAttributeValue("foto");
		System.out.println("value " + value);
		ImageView thumb = (ImageView) ((ViewGroup) view("foto").getParent()).getChildAt(2);
		System.out.println("thumb " + thumb.getDrawable());
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		chooseImageSource(1);
		started = shadowOf(details).getNextStartedActivityForResult();
		Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		System.out.println("started " + started.intent + " " + started.requestCode + " " + out);
		try (java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(details).receiveResult(started.intent, Activity.RESULT_OK, null);
		driver.idle();
		value = AppLogic.getInstance().getCurrentForm().getAttributeValue("foto");
		System.out.println("value " + value + " " + BitmapFactory.decodeFile(value.substring(9)).getWidth());
	}

	//@Test
	public void gps() throws Exception {
		FormTemplateAttribute x = field("x", AttributeType.String, "", "", "", false); x.setMinValue("@gpsX");
		FormTemplateAttribute y = field("y", AttributeType.String, "", "", "", false); y.setMinValue("@gpsY");
		FormTemplateAttribute rx = field("rx", AttributeType.String, "", "", "", false); rx.setMinValue("@gpsRdsX");
		FormTemplateAttribute ry = field("ry", AttributeType.String, "", "", "", false); ry.setMinValue("@gpsRdsY");
		FormDetails details = open(x, y, rx, ry);
		shadowOf(details).clickMenuItem(R.id.menu_insert_gps_coordinates);
		driver.idle();
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("alert " + (a == null ? null : shadowOf(a).getTitle()));
		a.dismiss();
		LocationManager lm = (LocationManager) details.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location("gps");
		fix.setLatitude(52.1551744);
		fix.setLongitude(5.38720621);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		driver.idle();
		shadowOf(details).clickMenuItem(R.id.menu_insert_gps_coordinates);
		driver.idle();
		for (String k : new String[] {"x", "y", "rx", "ry"})
			System.out.println(k + " " + ((EditText) view(k)).getText() + " / " + AppLogic.getInstance().getCurrentForm().getAttributeValue(k));
	}

	private FormTemplateAttribute sketch(String key, boolean klic) {
		DrawingTemplate drawing = new DrawingTemplate();
		drawing.setTitle("T_" + key);
		drawing.setVisible(klic);
		drawing.setSortOrder(1024);
		assertTrue(DatabaseManager.getInstance().getDatabase().insertDrawingTemplate(drawing));
		FormTemplateAttribute a = field(key, AttributeType.Sketch, "", "", "", false);
		a.setUnit(drawing.getTitle());
		a.setSortOrder(drawing.getTemplateNumber());
		return a;
	}

	@Test
	public void sketches() throws Exception {
		stored.put("klic_nummer", "26G000001");
		FormDetails details = open(field("klic_nummer", AttributeType.String, "", "", "", false), sketch("measurement_sketch", true), sketch("kabel", true), sketch("vrij", false));
		dump(details.findViewById(R.id.FormContainer), "");
		view("measurement_sketch").performClick();
		driver.idle();
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("alert " + (a == null ? null : shadowOf(a).getMessage()));
		a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		java.io.File bad = new java.io.File(details.getExternalFilesDir(null), "kapot.zip");
		java.nio.file.Files.write(bad.toPath(), new byte[] {1, 2, 3});
		Klic klic = new Klic();
		klic.setName("26G000001");
		klic.setLevel(1);
		klic.setNote(bad.getPath());
		klic.setExpiryDate(new Date());
		assertTrue(db.insertKlic(klic));
		view("measurement_sketch").performClick();
		driver.idle();
		a = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("alert " + (a == null ? null : shadowOf(a).getMessage()) + " " + db.findKlic("26G000001"));
		a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		java.io.File zip = new java.io.File(details.getExternalFilesDir(null), "klic.zip");
		java.nio.file.Path from = new java.io.File("stubs/server/data/klic/deliveries/26G000001_1").toPath();
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip));
				java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from)) {
			for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) files::iterator) {
				if (java.nio.file.Files.isDirectory(p)) continue;
				out.putNextEntry(new java.util.zip.ZipEntry(from.relativize(p).toString()));
				java.nio.file.Files.copy(p, out);
			}
		}
		klic.setNote(zip.getPath());
		assertTrue(db.insertKlic(klic));
		view("kabel").performClick();
		driver.runServices();
		a = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("alert " + (a == null ? null : shadowOf(a).getMessage()));
		a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		Sketch measured = new Sketch();
		measured.setTitle("T-1");
		measured.setDescription("measurement_sketch");
		measured.setState(FormState.Complete);
		assertTrue(db.insertSketch(measured));
		Thread.sleep(1000);
		view("kabel").performClick();
		driver.runServices();
		System.out.println("next " + driver.next(nl.nornemex.draw.activities.DrawEditor.class));
	}
}
