/*
 * Runs the app's server sync end to end under Robolectric. Each test logs in through AppDriver,
 * which leaves a FormOverviewActivity in overview, and lets the queued sync services run with
 * driver.runServices(). It then checks the database through DatabaseManager, files under the app's
 * external files folder, posted notifications, shown alert dialogs and the server's files under
 * standIn.data. Tests edit or delete those server files to steer one sync. Two tests call
 * onHandleIntent by reflection on a thread of their own, so the main looper can be inspected while
 * a sync is blocked. The helpers at the end read state, or act on the UI and then idle the looper.
 */
package nl.nornemex.gomapforms.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import nl.nornemex.AppDriver;
import nl.nornemex.AppTestCase;
import nl.nornemex.StandIn;
import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.Klic;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.activities.FormOverviewActivity;
import nl.nornemex.gomapforms.activities.ShowHelp;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.standin.StandInServer;

/**
 * The server sync jobs (FormSync in LogicAPICommunicationIntentService, started by AppLogic),
 * each from the app's start against the stand-in server on a copy of its data.
 */
public class SyncJobsTest extends AppTestCase {

	/**
	 * JUnit makes a new instance of the class for every test method, so every test gets a fresh
	 * StandIn; the tests rely on this when they write or delete files under standIn.data.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	private final AppDriver driver = new AppDriver();
	/**
	 * Set only by logIn, so every test must call logIn before any helper that uses overview.
	 */
	private FormOverviewActivity overview;

	@Test
	public void syncAfterLoginStoresTemplatesHelpFormsAndKlics() throws Exception {
		logIn();
		driver.runServices();

		FormDao db = db();
		assertEquals(2, db.getRootFormTemplates().size());
		assertNotNull(db.findDrawingTemplate("INMETEN"));
		assertNotNull(db.findList("SoortWerk"));
		assertTrue(localFile("help/start.html").isFile());
		// the customer's forms of the user's templates (one of them sent back signed) in the first tab
		ListView inbox = overview.findViewById(R.id.parentFormsListView);
		// The expected row count is the number of files in the server's folder for customer
		// unittest. It holds only while every form stored there belongs to one of the test user's
		// templates, because the id list is asked per template.
		assertEquals(new File(standIn.data, "forms/forms/unittest").list().length, inbox.getAdapter().getCount());
		assertNotNull(form("WB-2026-0001"));
		// KLIC 26G000001 has two deliveries: the newest is stored, as the bytes the server holds
		List<Klic> klics = db.getKlicsByIds(new ArrayList<>(List.of("26G000001", "26G000002")));
		assertEquals(2, klics.size());
		for (Klic klic : klics) {
			File zip = new File(klic.getZipFilename());
			// A zip is named id_delivery.zip. 26G000001 must be stored as delivery 2, e.g.
			// "26G000001_2.zip", and 26G000002 as delivery 1.
			assertEquals(klic.getKlicId() + "_" + (klic.getKlicId().equals("26G000001") ? 2 : 1) + ".zip", zip.getName());
			// The delivery folder is found by stripping ".zip" from the stored name and zipped
			// again by StandInServer, so the app must store the downloaded bytes unchanged.
			assertArrayEquals(StandInServer.zipFolder(new File(standIn.data, "klic/deliveries/" + zip.getName().replace(".zip", ""))),
					Files.readAllBytes(zip.toPath()));
		}
		// A sync with no errors leaves no notification behind, not even a finished status.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void unknownCustomerAndWrongPasswordAreReported() throws Exception {
		logIn();
		// With a customer name the settings lookup does not know, the sync stops before any forms
		// call, so no templates are stored.
		AppLogic.getInstance().getAccount().setGwsCompanyName("onbekend");
		driver.runServices();
		assertTrue(alertShown(R.string.notifyNoServerUrlFound));
		assertTrue(db().getRootFormTemplates().isEmpty());
		// The alert is dismissed before the next step. alertShown still finds it later, because it
		// scans every dialog shown, so the next check uses a different text.
		confirm();

		AppLogic.getInstance().getAccount().setGwsCompanyName("unittest");
		AppLogic.getInstance().getAccount().setGmfPassword("fout");
		refresh();
		// On a failed login the templates notification keeps its title, and notifyLoginError
		// becomes its body.
		assertEquals(text(R.string.notifyLoginError), notification(R.string.notifySyncFormTemplates));
		assertTrue(alertShown(R.string.notifyLoginError));
		assertTrue(db().getRootFormTemplates().isEmpty());
		// each failed template sync drops the other syncs that were queued with it
		assertNull(notification(R.string.notifySyncForms));
		assertNull(notification(R.string.notifySyncKlics));
	}

	@Test
	public void sendAllUploadsCompleteFormsAndSendOneWaitsForTheNextSync() throws Exception {
		logIn();
		driver.runServices();
		// markComplete sets the state straight in the database, skipping form editing, then
		// refreshes the parent list so Send all sees it.
		markComplete("WB-2026-0001");
		markComplete("SC-2026-0007");
		// the server no longer knows the schouw template: it refuses that form
		assertTrue(new File(standIn.data, "forms/templates/SCHOUW.xml").delete());

		overview.findViewById(R.id.formOverviewSendAll).performClick();
		confirm();
		driver.runServices();
		assertEquals(FormState.Uploaded, form("WB-2026-0001").getOverallState());
		assertTrue(AppLogic.getInstance().getFormsByStatus(true, FormState.Uploaded.ordinal()).stream()
				.anyMatch(f -> ((FormLogic) f).getForm().getServerId().equals("WB-2026-0001")));
		assertTrue(serverFile("WB-2026-0001").contains("status=\"received\""));
		assertTrue(serverFile("WB-2026-0001").contains("<Value>Dorpsstraat</Value>"));
		assertEquals(FormState.Uploadable, form("SC-2026-0007").getOverallState());
		// getCalls records each request as "path action". The refused upload must be followed by a
		// GetLastError call on the forms endpoint.
		assertTrue(standIn.server.getCalls().contains("/forms GetLastError"));

		ListView inbox = overview.findViewById(R.id.parentFormsListView);
		// Clicks every row whose server id matches. Only one row is expected to, which selects it
		// for the send-one button.
		for (int i = 0; i < inbox.getCount(); i++) {
			if (((FormLogic) inbox.getItemAtPosition(i)).getForm().getServerId().equals("WB-2026-0002")) {
				inbox.performItemClick(null, i, i);
			}
		}
		overview.findViewById(R.id.formOverviewSendParentForm).performClick();
		confirm();
		driver.runServices();
		// Sending one form only marks it. It is still Uploadable after the services run, and only
		// the next sync, started by refresh, uploads it.
		assertEquals(FormState.Uploadable, form("WB-2026-0002").getOverallState());
		refresh();
		assertEquals(FormState.Uploaded, form("WB-2026-0002").getOverallState());
		assertTrue(serverFile("WB-2026-0002").contains("status=\"received\""));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFormWhosePhotoFileIsGoneIsStillSent() throws Exception {
		logIn();
		driver.runServices();
		Form form = form("WB-2026-0001");
		FormAttribute photo = attribute(form, "foto");
		// The GMFIMAGE: prefix marks the value as an image path. The file named is never created,
		// so the upload must go on without it.
		photo.setValue("GMFIMAGE:" + localFile("images/weg.jpg").getPath());
		db().updateFormAttribute(form.getFormNumber(), photo);
		markComplete("WB-2026-0001");

		overview.findViewById(R.id.formOverviewSendAll).performClick();
		confirm();
		driver.runServices();
		assertEquals(FormState.Uploaded, form("WB-2026-0001").getOverallState());
		assertTrue(serverFile("WB-2026-0001").contains("status=\"received\""));
	}

	@Test
	public void formsSignedBackReplaceTheLocalCopies() throws Exception {
		logIn();
		driver.runServices();
		Form signed = form("SC-2026-0007");
		// The first sync already fetched this form from GetFormsStatusBack. After that fetch the
		// server rewrites its file as returned, so a second sync would not send it again.
		assertTrue(signed.isRejected());
		assertTrue(serverFile("SC-2026-0007").contains("status=\"returned\""));

		FormAttribute finding = attribute(signed, "bevinding");
		finding.setValue("lokaal gewijzigd");
		db().updateFormAttribute(signed.getFormNumber(), finding);
		File stored = new File(standIn.data, "forms/forms/unittest/SC-2026-0007.xml");
		// Marks the server copy signed back again, with a changed finding, so the next status-back
		// call returns it once more.
		Files.writeString(stored.toPath(), serverFile("SC-2026-0007").replace("status=\"returned\"", "status=\"signedBack\"")
				.replace("In orde", "Herstel nodig"));
		refresh();
		// The server's copy overrides the local edit "lokaal gewijzigd".
		assertEquals("Herstel nodig", attribute(form("SC-2026-0007"), "bevinding").getValue());
		assertTrue(form("SC-2026-0007").isRejected());
		// Exactly one pending row must remain for that id: replacing the form must not add a
		// second copy.
		assertEquals(1, db().getPendingForms(0, AppLogic.getInstance().getAccount().getAccountNumber()).stream()
				.filter(f -> ((Form) f).getServerId().equals("SC-2026-0007")).count());
	}

	@Test
	public void theSyncGoesOnAfterHelp() throws Exception {
		logIn();
		shadowOf(overview).clickMenuItem(R.id.menu_help);
		driver.next(ShowHelp.class).onBackPressed();
		driver.idle();
		// on its own thread, as on Android: finding new templates, the sync waits for an open form to
		// be saved, and help saves none
		Intent templates = shadowOf(AppDriver.app()).getNextStartedService();
		// getNextStartedService takes the oldest started intent not yet taken. Here that is the
		// templates sync queued at login, which the driver has not run yet.
		LogicAPICommunicationIntentService service =
				Robolectric.buildIntentService(LogicAPICommunicationIntentService.class, templates).create().get();
		Thread worker = new Thread(() -> handle(service, templates));
		worker.start();
		// The 20 s join bounds the wait. If the sync still waits for a form to be saved, the
		// thread is alive and the test fails instead of hanging.
		worker.join(20000);
		assertFalse(worker.isAlive());
		// Runs the syncs still queued after the templates one, such as forms and KLICs, on the
		// test thread.
		driver.runServices();
		assertEquals(2, db().getRootFormTemplates().size());
		assertNotNull(form("WB-2026-0002"));
		assertNotNull(db().findKlic("26G000002"));
	}

	@Test
	public void refreshFetchesTheHelpFilesAgain() throws Exception {
		logIn();
		driver.runServices();
		Files.writeString(new File(standIn.data, "help/handleiding/start.html").toPath(), "<html>Nieuwe handleiding</html>");
		refresh();
		assertEquals("<html>Nieuwe handleiding</html>", Files.readString(localFile("help/start.html").toPath()));
	}

	@Test
	public void syncFailedWhileOfflineRunsAgainWhenTheNetworkIsBack() throws Exception {
		logIn();
		ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		int closedPort;
		// Opening and closing a socket on port 0 yields a free port with nothing listening, so any
		// connection there is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			closedPort = free.getLocalPort();
		}
		// Even if the app tries the network anyway, the settings request fails.
		setSettingsUrl("http://127.0.0.1:" + closedPort + "/settings");
		driver.runServices();
		assertEquals(text(R.string.notifyNoInternetConnection), notification(R.string.notifySyncFormTemplates));
		assertTrue(db().getRootFormTemplates().isEmpty());

		setSettingsUrl(standIn.server.getSettingsUrl());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The app must re-queue the failed sync when this broadcast arrives. Without that,
		// runServices finds nothing to run and no templates appear.
		AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		driver.runServices();
		assertEquals(2, db().getRootFormTemplates().size());
		assertNotNull(form("WB-2026-0002"));
	}

	@Test
	public void progressIsShownWhileSyncingAndErrorsAreAlerted() throws Exception {
		logIn();
		// The gate accepts the connection but never answers, holding the worker inside its
		// settings request.
		try (ServerSocket gate = new ServerSocket(0)) {
			setSettingsUrl("http://127.0.0.1:" + gate.getLocalPort() + "/settings");
			Intent templates = shadowOf(AppDriver.app()).getNextStartedService();
			LogicAPICommunicationIntentService service =
					Robolectric.buildIntentService(LogicAPICommunicationIntentService.class, templates).create().get();
			Thread worker = new Thread(() -> handle(service, templates));
			worker.start();
			// accept blocks until the worker connects, so the checks in this block run while the
			// sync is in flight.
			try (Socket waiting = gate.accept()) {
				// the sync waits for the settings service: its notification is up, the icon turns
				assertEquals("", notification(R.string.notifySyncFormTemplates));
				// Advancing the main looper two seconds lets the icon animation step; its frame is
				// then expected to be 2.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				assertEquals(2, iconFrame());
				// Closing the listening socket here, and the accepted one at the end of the block,
				// makes the pending request fail with an I/O error, which the sync reports as
				// notifySyncError.
				gate.close();
			}
			worker.join(10000);
		}
		driver.idle();
		assertEquals(text(R.string.notifySyncError), notification(R.string.notifySyncFormTemplates));
		assertTrue(alertShown(R.string.notifySyncFormTemplates));
		int frame = iconFrame();
		// Once the error is shown, the icon animation must have stopped: three more seconds leave
		// the frame unchanged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(frame, iconFrame());
	}

	// ---- helpers ----

	private void logIn() {
		overview = (FormOverviewActivity) driver.logInAsTestUser();
	}

	private static void setSettingsUrl(String url) {
		// commit writes synchronously, so the sync that runs next, on this thread or the worker,
		// reads the new URL.
		AppUtils.getPrefs().edit().putString("SettingsServiceUrl", url).commit();
	}

	private static FormDao db() {
		return DatabaseManager.getInstance().getDatabase();
	}

	private static Form form(String id) {
		return db().findForm(id, 0, AppLogic.getInstance().getAccount().getAccountNumber());
	}

	private static FormAttribute attribute(Form form, String name) {
		// get() throws NoSuchElementException when no attribute has that server id, which fails
		// the test.
		return db().getFormAttributes(form.getFormNumber()).stream().filter(a -> a.getServerId().equals(name)).findFirst().get();
	}

	private void markComplete(String id) {
		Form form = form(id);
		form.setOverallState(FormState.Complete);
		db().updateForm(form);
		AppLogic.getInstance().refreshActiveParents();
		// Idling lets the refreshed parent list reach the overview before a send button is
		// clicked.
		driver.idle();
	}

	private void refresh() throws Exception {
		shadowOf(overview).clickMenuItem(R.id.menu_refresh);
		driver.runServices();
	}

	private void confirm() {
		// Idling first lets a dialog that was posted through the looper be shown. The latest
		// dialog must be an AlertDialog, or the cast throws.
		driver.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		driver.idle();
	}

	private String serverFile(String id) throws Exception {
		// Reads the server's stored form for customer unittest directly. The file wraps the Form
		// in a StoredForm element that carries the status.
		return Files.readString(new File(standIn.data, "forms/forms/unittest/" + id + ".xml").toPath(), StandardCharsets.UTF_8);
	}

	private static File localFile(String path) {
		// The app keeps its help files and images under this root.
		return new File(AppDriver.app().getExternalFilesDir(null), path);
	}

	private static String text(int id) {
		return AppDriver.app().getString(id);
	}

	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/** The text of the notification with this title ("" when it has none), or null when none is up. */
	private static String notification(int titleId) {
		for (Notification n : notifications()) {
			// String.valueOf turns a missing title into "null", which never equals a resource
			// text. The first matching notification wins.
			if (text(titleId).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				CharSequence body = n.extras.getCharSequence(Notification.EXTRA_TEXT);
				return body == null ? "" : body.toString();
			}
		}
		return null;
	}

	/** Whether an alert with this text as its message or title was shown. */
	private static boolean alertShown(int id) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The message and title go through String.valueOf, so a dialog without one is compared
			// as "null" and does not match.
			if (dialog instanceof AlertDialog && (String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).equals(text(id))
					|| String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).equals(text(id)))) {
				return true;
			}
		}
		return false;
	}

	private int iconFrame() throws Exception {
		// Reads the private iconFrame field by name on BaseActivity2, which the overview activity
		// is expected to inherit. Renaming that field breaks this helper.
		Field frame = Class.forName("nl.nornemex.gomapforms.activities.BaseActivity2").getDeclaredField("iconFrame");
		frame.setAccessible(true);
		return frame.getInt(overview);
	}

	/** Runs one started sync on a worker thread, as the IntentService does. */
	private static void handle(LogicAPICommunicationIntentService service, Intent intent) {
		try {
			// onHandleIntent runs the sync on the calling thread. Any failure, including an
			// InvocationTargetException from the sync itself, is rethrown as an AssertionError,
			// which ends only the worker thread; the test then sees it through join and the
			// checked state.
			Method handle = LogicAPICommunicationIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			handle.invoke(service, intent);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
