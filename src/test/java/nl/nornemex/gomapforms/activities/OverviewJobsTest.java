/*
 * Exercises the form overview through the app's own screens. Each test logs in with
 * driver.logInAndSync, which syncs the work orders served from the StandIn rule's data files, and
 * then works the tabs, lists, dialogs and menu. Tests that need other server data edit those files
 * with read and write before logging in. The list helpers lay out the ListView so rows exist,
 * click or long-press by server id and call driver.runServices afterwards, so that the services
 * the overview starts have finished before the assertions; waitFor polls the main looper for
 * results that arrive asynchronously.
 */
package nl.nornemex.gomapforms.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import nl.nornemex.AppDriver;
import nl.nornemex.AppTestCase;
import nl.nornemex.StandIn;
import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormState;
import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.DatabaseManager;
import nl.nornemex.gomapforms.logic.FormLogic;

/**
 * The jobs of the form overview, each from the app's start: log in, let the sync fetch the work
 * orders of the stand-in server (WB-2026-0001 with a material form, WB-2026-0002, the schouwen
 * SC-2026-0007 and SC-2026-0008), then work the overview.
 */
public class OverviewJobsTest extends AppTestCase {

	/**
	 * Being a JUnit rule, it is set up before each test and supplies the data directory that the
	 * helpers edit.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	private final AppDriver driver = new AppDriver();
	/**
	 * Set by logIn; every helper that reads views uses it, so logIn must come first.
	 */
	private FormOverviewActivity overview;

	@Test
	public void tabsListTheirOrdersAndAChosenOrderShowsItsDetailsAndForms() throws Exception {
		logIn();
		// The states are written straight into the database, so the three refresh calls are needed
		// to rebuild the lists that the tabs show.
		setStatus("WB-2026-0002", FormState.Uploadable);
		setStatus("SC-2026-0007", FormState.Uploaded);
		AppLogic.getInstance().refreshActiveParents();
		AppLogic.getInstance().refreshUploadableParents();
		AppLogic.getInstance().refreshUploadedParents();

		// Tab 1 lists the uploadable orders and tab 2 the uploaded ones, while tab 0 keeps the
		// active orders, which no longer include the one set uploadable.
		assertEquals(List.of("WB-2026-0002"), titles(tab(1)));
		ListView sent = tab(2);
		assertEquals(List.of("SC-2026-0007"), titles(sent));
		// the schouw that the office sent back is marked orange, a new work order is not
		assertEquals(AppDriver.app().getColor(android.R.color.holo_orange_dark), background(sent, 0));
		ListView parents = tab(0);
		assertTrue(titles(parents).containsAll(List.of("WB-2026-0001", "SC-2026-0008")));
		assertFalse(titles(parents).contains("WB-2026-0002"));
		assertEquals(AppDriver.app().getColor(android.R.color.white), background(parents, titles(parents).indexOf("WB-2026-0001")));

		choose(parents, "WB-2026-0001");
		assertEquals("Dorpsstraat 12", text(R.id.formOverviewAddressLineStreet));
		assertEquals("1234 AB Bergen", text(R.id.formOverviewAddressLineCity));
		assertEquals("WB-2026-0001", text(R.id.formOverviewTaskNumber));
		assertEquals("49", text(R.id.formOverviewExecutionWeek));
		ListView children = overview.findViewById(R.id.childFormsListView);
		// The child list starts with the order's own form, shown under a fixed name, followed by
		// its material form.
		assertEquals(List.of("WB-2026-0001", "WB-2026-0001-M1"), titles(children));
		assertEquals(AppDriver.app().getString(R.string.formOverviewFakeNameForTheParentFormItem), rowTitle(children, 0));

		// Opening the material form makes it the current form in AppLogic.
		click(children, 1);
		driver.next(FormDetails.class);
		assertEquals("WB-2026-0001-M1", AppLogic.getInstance().getCurrentForm().getForm().getServerId());
		// Back and runServices return to the overview before the next click.
		driver.top().onBackPressed();
		driver.runServices();
		driver.settle(); // the overview ignores a second start of the same screen within a second

		// the order's label formula, with the list that the server sent for it
		click(children, 0);
		FormDetails details = driver.next(FormDetails.class);
		driver.runServices();
		// The label field is found by its tag inside the form container.
		View label = details.findViewById(R.id.FormContainer).findViewWithTag("adres_kop");
		assertEquals("ADRES: 12 DORPSSTRAAT.", ((TextView) label).getText().toString());
	}

	@Test
	public void searchFiltersTheOrdersByTheTextTyped() throws Exception {
		logIn();
		ListView parents = tab(0);
		// The unfiltered count is kept so the waits can tell when the filter has been applied and
		// when it has been undone.
		int all = parents.getAdapter().getCount();
		shadowOf(overview).clickMenuItem(R.id.menu_search);
		assertEquals(View.VISIBLE, overview.findViewById(R.id.parentFormsSearchLayout).getVisibility());
		EditText search = overview.findViewById(R.id.parentFormsEditSearchText);

		search.setText("KERKWEG");
		// Filtering is asynchronous, so the test waits for the count to change before reading
		// titles; the upper-case text finds exactly one order.
		waitFor(() -> parents.getAdapter().getCount() != all);
		assertEquals(List.of("WB-2026-0002"), titles(parents));
		search.setText("nergens");
		waitFor(() -> parents.getAdapter().getCount() == 0);
		// Tapping search a second time hides the search bar and restores the full list.
		shadowOf(overview).clickMenuItem(R.id.menu_search);
		waitFor(() -> parents.getAdapter().getCount() == all);
		assertEquals(View.GONE, overview.findViewById(R.id.parentFormsSearchLayout).getVisibility());
	}

	@Test
	public void theStateIconTogglesCompleteAndDoNotUpload() throws Exception {
		logIn();
		// A complete order shows the green up arrow; each tap flips the state between Complete and
		// CompleteDoNottUpload, and the icon follows the state.
		setStatus("WB-2026-0001", FormState.Complete);
		AppLogic.getInstance().refreshActiveParents();
		ListView parents = tab(0);
		int row = titles(parents).indexOf("WB-2026-0001");

		ImageView icon = row(parents, row).findViewById(R.id.formOverviewItemStateImage);
		// getCreatedFromResId compares the resource the drawable came from, not its pixels.
		assertEquals(R.drawable.up_arrow_green, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertEquals(FormState.CompleteDoNottUpload, form("WB-2026-0001").getOverallState());
		assertEquals(R.drawable.bullet_green, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertEquals(FormState.Complete, form("WB-2026-0001").getOverallState());
		assertEquals(R.drawable.up_arrow_green, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aLongPressDeletesAnOrderWithItsFormsSketchesAndImages() throws Exception {
		// The material form gets a sketch so the delete can be seen removing sketches too.
		giveTheMaterialFormsAFreeSketch();
		logIn();
		// The form number is kept before the delete, since child forms and attributes are looked
		// up by it afterwards.
		long number = form("WB-2026-0001").getFormNumber();
		assertNotNull(db().getSketches("WB-2026-0001-M1", "vrije_schets"));
		File image = new File(AppUtils.getImagesDir("WB-2026-0001"), "foto.jpg");
		// mkdirs returns false when the directory already exists, which would fail this assertion.
		assertTrue(image.getParentFile().mkdirs() && image.createNewFile());

		// Accepting the first dialog without picking an item leads to delete; a confirmation
		// naming the order's address follows.
		longPress(tab(0), "WB-2026-0001");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(confirm).getMessage()).contains("Dorpsstraat 12, 1234 AB Bergen"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.runServices();

		// The order, its child forms, their attributes, the material form's sketch, the image and
		// the order's row must all be gone.
		assertNull(form("WB-2026-0001"));
		assertTrue(db().getFormsByParentAndAccount(number, account()).isEmpty());
		assertTrue(db().getFormAttributes(number).isEmpty());
		assertNull(db().getSketches("WB-2026-0001-M1", "vrije_schets"));
		assertFalse(image.exists());
		assertFalse(titles(tab(0)).contains("WB-2026-0001"));
	}

	@Test
	public void withoutDeleteRightsALongPressOnlyOffersCopying() throws Exception {
		// Setting localDeleteAllowed off for the unittest customer before logging in removes the
		// delete choice, leaving copying only.
		Path customers = new File(standIn.data, "settings/customers.xml").toPath();
		Files.writeString(customers, Files.readString(customers).replace("\"unittest\" localDeleteAllowed=\"on\"", "\"unittest\" localDeleteAllowed=\"off\""));
		logIn();
		longPress(tab(0), "WB-2026-0001");
		driver.runServices();
		driver.idle();
		// no choice: the werkbon has no free sketch to copy
		assertEquals(AppDriver.app().getString(R.string.alertCopyFreeSketchesNoSrcMessage),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// The order itself stays.
		assertNotNull(form("WB-2026-0001"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void freeSketchesAreCopiedToTheChosenOrders() throws Exception {
		giveTheMaterialFormsAFreeSketch();
		logIn();
		assertNull(db().getSketches("WB-2026-0002-M1", "vrije_schets"));
		longPress(tab(0), "WB-2026-0001");
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the long-press choice is copying free sketches.
		shadowOf(choice).clickOnItem(1);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.runServices();

		AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
		// Sources are named by template and field.
		assertEquals(List.of("MATERIAAL - vrije_schets"), items(sources));
		shadowOf(sources).clickOnItem(0);
		sources.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		AlertDialog targets = ShadowAlertDialog.getLatestAlertDialog();
		// Targets are listed by address; only the second work order has a material form with the
		// free sketch field.
		assertEquals(List.of("Kerkweg 3a, 1234 AC Bergen"), items(targets));
		shadowOf(targets).clickOnItem(0);
		targets.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		// The copy runs behind a ProgressDialog; waiting until it closes ensures the figures are
		// written before they are compared.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		waitFor(() -> !progress.isShowing());
		// Equal and non-zero figure counts show that the sketch was copied with its contents.
		assertEquals(figures("WB-2026-0001-M1"), figures("WB-2026-0002-M1"));
		assertTrue(figures("WB-2026-0002-M1") > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMeasurementSketchButtonOpensTheSketchEditorForWorkOrders() throws Exception {
		logIn();
		ListView parents = tab(0);
		View button = overview.findViewById(R.id.formOverviewMakeMeasurementSketch);
		// The button is hidden for a schouw and shown for a work order.
		choose(parents, "SC-2026-0008");
		assertEquals(View.GONE, button.getVisibility());
		choose(parents, "WB-2026-0001");
		assertEquals(View.VISIBLE, button.getVisibility());
		// the order has no complete measurement sketch yet
		assertEquals(View.VISIBLE, overview.findViewById(R.id.imaOverviewMakeMeasurementErrorIndicator).getVisibility());
		button.performClick();
		driver.runServices();
		driver.next(DrawEditor.class);
	}

	@Test
	public void anotherOrderOpensAfterTheSketchMessageOfTheFirst() throws Exception {
		// the server has no KLIC delivery for the number of WB-2026-0002
		write("forms/unittest/WB-2026-0002.xml", read("forms/unittest/WB-2026-0002.xml").replace("26G000002", "26G000009"));
		logIn();
		ListView parents = tab(0);
		choose(parents, "WB-2026-0001");
		// After dismissing the first order's message and going back, a second order must still
		// open and show its own message.
		assertEquals(AppDriver.app().getString(R.string.dlg_msg_measurement_sketch_not_complete), sketchFieldMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.top().onBackPressed();
		driver.runServices();
		driver.settle();

		choose(parents, "WB-2026-0002");
		assertEquals("WB-2026-0002", text(R.id.formOverviewTaskNumber));
		// The message carries the number written into the edited file.
		assertEquals(AppDriver.app().getString(R.string.dlg_msg_the_klic_information_is_not_downloaded, "26G000009"), sketchFieldMessage());
	}

	@Test
	public void theMenuOpensHelpPrivacyPolicyAndBluetoothGps() throws Exception {
		logIn();
		// Help loads a local start page into its WebView.
		shadowOf(overview).clickMenuItem(R.id.menu_help);
		ShowHelp help = driver.next(ShowHelp.class);
		String url = shadowOf((WebView) help.findViewById(R.id.webHelp)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file:") && url.endsWith("/help/start.html"));
		help.onBackPressed();
		driver.idle();

		shadowOf(overview).clickMenuItem(R.id.menu_privacy_policy);
		// The privacy policy goes to a browser as ACTION_VIEW with the URL from the string
		// resource.
		Intent browser = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(AppDriver.app().getString(R.string.privacy_policy_url)), browser.getData());

		shadowOf(overview).clickMenuItem(R.id.menu_bluetoothGps);
		driver.next(BluetoothGPSEditorActivity.class);
	}

	@Test
	public void aLinkSelectsItsOrderOrRestartsTheAppToFindIt() throws Exception {
		logIn();
		// Selecting the active tab first lets the linked order be found in its list.
		tab(0);
		link("WB-2026-0002");
		driver.idle();
		waitFor(() -> "WB-2026-0002".equals(text(R.id.formOverviewTaskNumber)));

		// logged out: the link restarts the app, which picks the order after the login
		overview.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(driver.top() instanceof LoginActivity);
		link("SC-2026-0008");
		// The link starts SplashActivity and then the login; after logging in and syncing, the
		// overview selects the linked order.
		driver.next(SplashActivity.class);
		LoginActivity login = driver.next(LoginActivity.class);
		((EditText) login.findViewById(R.id.etPassword)).setText("t");
		login.findViewById(R.id.btnLogin).performClick();
		overview = driver.next(FormOverviewActivity.class);
		driver.runServices();
		waitFor(() -> "SC-2026-0008".equals(text(R.id.formOverviewTaskNumber)));
	}

	// ---- helpers ----

	/**
	 * In the server's data: the material form template gets a free sketch field, WB-2026-0001's
	 * material form a sketch in it (the one of SC-2026-0008) and WB-2026-0002 a material form.
	 */
	private void giveTheMaterialFormsAFreeSketch() throws Exception {
		// Each step below cuts a whole XML element out of one data file and splices it into
		// another.
		String schouw = read("templates/SCHOUW.xml");
		int at = schouw.indexOf("<ExternalId>vrije_schets</ExternalId>");
		// Takes the FormTemplateAttribute element around the vrije_schets id, from the last
		// opening tag before it to the end of the closing tag; 24 is the length of that closing
		// tag.
		String field = schouw.substring(schouw.lastIndexOf("<FormTemplateAttribute>", at), schouw.indexOf("</FormTemplateAttribute>", at) + 24);
		String werkbon = read("templates/WERKBON.xml");
		// The insertion point is just after the opening formTemplateAttributes tag that follows
		// the MATERIAAL template id; that tag is also 24 characters long.
		at = werkbon.indexOf("<formTemplateAttributes>", werkbon.indexOf("<ExternalID>MATERIAAL")) + 24;
		write("templates/WERKBON.xml", werkbon.substring(0, at) + field + werkbon.substring(at));
		String sc = read("forms/unittest/SC-2026-0008.xml");
		at = sc.indexOf("<FormAttribute><ExternalId>vrije_schets");
		// 16 is the length of the closing FormAttribute tag, so the whole element is copied.
		String sketch = sc.substring(at, sc.indexOf("</FormAttribute>", at) + 16);
		// String.replace needs the exact newline and four tabs of the file; if the layout differs,
		// nothing is inserted.
		write("forms/unittest/WB-2026-0001.xml", read("forms/unittest/WB-2026-0001.xml").replace("<formAttributes>\n\t\t\t\t\t<FormAttribute><ExternalId>materiaal", "<formAttributes>" + sketch + "<FormAttribute><ExternalId>materiaal"));
		// Puts a material form with an empty vrije_schets value at the front of the order's forms.
		write("forms/unittest/WB-2026-0002.xml", read("forms/unittest/WB-2026-0002.xml").replace("<forms>", "<forms><Form><ExternalId>WB-2026-0002-M1</ExternalId>"
				+ "<FormTemplateExternalId>MATERIAAL</FormTemplateExternalId><formAttributes><FormAttribute><ExternalId>vrije_schets</ExternalId>"
				+ "<Value></Value></FormAttribute></formAttributes><forms></forms></Form>"));
	}

	/** Opens the chosen order's own form and taps its Inmeetschets field; returns the message shown. */
	private String sketchFieldMessage() throws Exception {
		// Row 0 of the child list is the order's own form.
		click(overview.findViewById(R.id.childFormsListView), 0);
		FormDetails details = driver.next(FormDetails.class);
		driver.runServices();
		details.findViewById(R.id.FormContainer).findViewWithTag("measurement_sketch").performClick();
		driver.runServices();
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private String read(String path) throws Exception {
		// Paths are relative to the forms folder in standIn.data, so an edit changes what the next
		// sync fetches.
		return Files.readString(new File(standIn.data, "forms/" + path).toPath());
	}

	private void write(String path, String text) throws Exception {
		Files.writeString(new File(standIn.data, "forms/" + path).toPath(), text);
	}

	private static int figures(String form) {
		// Counts the figures of the form's first vrije_schets sketch, so the form must have at
		// least one.
		return db().getFigures(db().getSketches(form, "vrije_schets").get(0).getSketchId()).size();
	}

	private static List<String> items(AlertDialog dialog) {
		List<String> items = new ArrayList<>();
		// Items are turned into text with String.valueOf, so a null item comes back as the text
		// null.
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
			items.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
		}
		return items;
	}

	private void logIn() throws Exception {
		overview = driver.logInAndSync();
	}

	private void link(String formId) {
		// The intent resolves through the package manager to the activity registered for the link
		// scheme; naming that class explicitly lets the driver open it, and it must be
		// UrlActivity.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("gomapforms://form?form_id=" + formId)).addCategory(Intent.CATEGORY_BROWSABLE);
		ActivityInfo target = AppDriver.app().getPackageManager().resolveActivity(view, 0).activityInfo;
		assertTrue(driver.open(view.setClassName(target.packageName, target.name)) instanceof UrlActivity);
	}

	/** Selects tab i and returns its list of work orders. */
	private ListView tab(int i) throws Exception {
		// runServices lets the tab's list load before the list view is returned.
		overview.getActionBar().setSelectedNavigationItem(i);
		driver.runServices();
		return overview.findViewById(R.id.parentFormsListView);
	}

	private void choose(ListView parents, String title) throws Exception {
		click(parents, titles(parents).indexOf(title));
	}

	private void click(ListView list, int i) throws Exception {
		// The row view, the position and the position again as the id are passed, as a real tap
		// would pass them.
		list.performItemClick(row(list, i), i, i);
		driver.runServices();
	}

	private void longPress(ListView list, String title) throws Exception {
		int i = titles(list).indexOf(title);
		// The long-click listener is called directly instead of simulating a touch gesture.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
		driver.idle();
	}

	private View row(ListView list, int i) {
		driver.idle();
		// Measuring and laying out at 480 by 2000 creates the visible rows; a row outside the
		// visible range is built from the adapter instead and is not the view on screen.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(i, null, list);
	}

	private int background(ListView list, int i) {
		return ((ColorDrawable) row(list, i).findViewById(R.id.formOverviewItem).getBackground()).getColor();
	}

	private String rowTitle(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.formOverviewItemTitle)).getText().toString();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are FormLogic objects, and the title used throughout is the form's
			// server id.
			titles.add(((FormLogic) list.getAdapter().getItem(i)).getForm().getServerId());
		}
		return titles;
	}

	private String text(int id) {
		return ((TextView) overview.findViewById(id)).getText().toString();
	}

	private void waitFor(BooleanSupplier condition) throws Exception {
		// Polls up to 500 times, each step advancing the main looper by 20 ms, running services
		// and sleeping 10 ms for background threads; the final assertion fails if the condition
		// never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			driver.runServices();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static FormDao db() {
		return DatabaseManager.getInstance().getDatabase();
	}

	private static long account() {
		return AppLogic.getInstance().getAccount().getAccountNumber();
	}

	private static Form form(String id) {
		// Looks the form up by server id, with 0 as the second argument, in the current account;
		// it gives null when absent, which the delete test relies on.
		return db().findForm(id, 0, account());
	}

	private static void setStatus(String id, FormState state) {
		Form form = form(id);
		// Only the stored form changes; the overview lists follow after a refresh call.
		form.setOverallState(state);
		db().updateForm(form);
	}
}
