/*
 * Drives the login and account screens end to end through AppDriver, which launches the app and
 * hands back each activity as it comes to the front, so every test starts from a fresh launch and
 * walks the screens in order. Small helpers click buttons, fill EditTexts and read Spinner
 * contents. The assertions then check what the screens show, which user AppLogic holds as logged
 * in, which services were started and what the database stored. The crash-report test writes a
 * stacktrace file before the launch, because the login screen offers it as soon as it opens.
 */
package nl.nornemex.gomapforms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.nornemex.AppDriver;
import nl.nornemex.AppTestCase;
import nl.nornemex.db.types.Account;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.DatabaseManager;

public class LoginJobsTest extends AppTestCase {

	private final AppDriver driver = new AppDriver();

	/**
	 * Every test begins here; the returned LoginActivity is the screen that later clicks and reads
	 * must use.
	 */
	private LoginActivity start() {
		driver.launch();
		return driver.next(LoginActivity.class);
	}

	/** From Login: the test user's button on the new-user screen, back to Login. */
	private LoginActivity createTestUser(LoginActivity login) {
		login.findViewById(R.id.btnAddUser).performClick();
		driver.next(CreateNewUserActivity.class).findViewById(R.id.btnCreateDefaultUser).performClick();
		// The LoginActivity that comes back after the creation is returned, not the argument, so
		// callers go on with the fresh screen.
		return driver.next(LoginActivity.class);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Copies every adapter entry in position order; an empty spinner gives an empty array. The
	 * cast means it suits only spinners whose items are strings.
	 */
	private static String[] items(Activity activity, int spinnerId) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		String[] items = new String[spinner.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = (String) spinner.getItemAtPosition(i);
		}
		return items;
	}

	/**
	 * Gives null when the spinner has no selection.
	 */
	private static String selected(Activity activity, int spinnerId) {
		return (String) ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
	}

	/**
	 * Reads whichever AlertDialog was shown last in the test, so it relies on a dialog having been
	 * shown by the step before.
	 */
	private static String latestAlertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void createUserRefusesATakenNameAndSavesUserWithFirstAccount() {
		LoginActivity login = createTestUser(start());
		login.findViewById(R.id.btnAddUser).performClick();
		CreateNewUserActivity create = driver.next(CreateNewUserActivity.class);

		EditText name = (EditText) create.findViewById(R.id.etUserName);
		// The name check fires on the focus move to the password field, so the alert is read only
		// after that move.
		name.requestFocus();
		name.setText("Test Gebruiker");
		create.findViewById(R.id.etPassword).requestFocus();
		assertEquals(create.getString(R.string.alert_username_inuse_message), latestAlertMessage());

		// After the refusal the same screen is reused with a free name.
		name.setText("Jan");
		type(create, R.id.etPassword, "geheim");
		type(create, R.id.etAccountName, "Noord");
		type(create, R.id.etGmfsUserName, "monteur1");
		type(create, R.id.etGmfsPassword, "pw");
		type(create, R.id.etGwibClientName, "demo");
		create.findViewById(R.id.btnCreate).performClick();

		login = driver.next(LoginActivity.class);
		// The list holds the test user and the new user; index 1 selects the new one.
		assertEquals(2, items(login, R.id.spnrUserName).length);
		((Spinner) login.findViewById(R.id.spnrUserName)).setSelection(1);
		// idle lets the selection listener fill the account spinner for the chosen user before it
		// is read.
		driver.idle();
		assertEquals("Jan", selected(login, R.id.spnrUserName));
		assertEquals("Noord", selected(login, R.id.spnrAccountName));
	}

	@Test
	public void addAccountFixesTheUserAndShowsTheNewAccount() {
		LoginActivity login = createTestUser(start());
		login.findViewById(R.id.btnAddAccount).performClick();
		CreateNewUserActivity create = driver.next(CreateNewUserActivity.class);
		assertEquals("Test Gebruiker", ((EditText) create.findViewById(R.id.etUserName)).getText().toString());
		// In add-account mode the user name is fixed to the selected user and the password field
		// is hidden, so only the account part is entered.
		assertFalse(create.findViewById(R.id.etUserName).isEnabled());
		assertEquals(View.GONE, create.findViewById(R.id.etPassword).getVisibility());

		type(create, R.id.etAccountName, "Tweede");
		type(create, R.id.etGmfsUserName, "monteur1");
		type(create, R.id.etGmfsPassword, "pw");
		type(create, R.id.etGwibClientName, "demo");
		create.findViewById(R.id.btnCreate).performClick();

		login = driver.next(LoginActivity.class);
		// The new account is listed after the test user's first account and becomes the selection.
		assertEquals("[ExampleCompany, Tweede]", Arrays.toString(items(login, R.id.spnrAccountName)));
		assertEquals("Tweede", selected(login, R.id.spnrAccountName));
	}

	@Test
	public void testUserButtonMakesOneTestUserOnly() {
		createTestUser(start()).findViewById(R.id.btnAddUser).performClick();
		CreateNewUserActivity create = driver.next(CreateNewUserActivity.class);
		create.findViewById(R.id.btnCreateDefaultUser).performClick();
		// A second tap on the test-user button must not add another user; going back and idling
		// leaves the screen.
		create.onBackPressed();
		driver.idle();

		// A fresh start reads the users from storage again, so the lists show what was actually
		// saved: one user with one account.
		LoginActivity login = start();
		assertEquals("[Test Gebruiker]", Arrays.toString(items(login, R.id.spnrUserName)));
		assertEquals("[ExampleCompany]", Arrays.toString(items(login, R.id.spnrAccountName)));
	}

	@Test
	public void loginChecksThePasswordThenOpensTheOverviewAndStartsTheSyncs() {
		LoginActivity login = createTestUser(start());
		// Both an empty and a wrong password give the mismatch alert, keep the login screen on top
		// and leave no user in AppLogic.
		for (String wrong : new String[] { "", "fout" }) {
			type(login, R.id.etPassword, wrong);
			login.findViewById(R.id.btnLogin).performClick();
			assertEquals(login.getString(R.string.alert_username_password_mismatch), latestAlertMessage());
			assertEquals(login, driver.top());
			assertNull(AppLogic.getInstance().getUser());
		}

		type(login, R.id.etPassword, "t");
		login.findViewById(R.id.btnLogin).performClick();
		driver.next(FormOverviewActivity.class);
		assertEquals("Test Gebruiker", AppLogic.getInstance().getUser().getUsername());
		assertEquals("ExampleCompany", AppUtils.getDefaultAccountName());
		int syncs = 0;
		// Drains every service start recorded since the login; getNextStartedService returns null
		// once they are used up, which ends the loop. Four of them must be the communication
		// service.
		for (Intent service; (service = shadowOf(AppDriver.app()).getNextStartedService()) != null; ) {
			if (service.getComponent().getClassName().endsWith("LogicAPICommunicationIntentService")) {
				syncs++;
			}
		}
		assertEquals(4, syncs);
	}

	@Test
	public void accountSettingsSavesTheChanges() {
		FormOverviewActivity overview = (FormOverviewActivity) driver.logInAsTestUser();
		shadowOf(overview).clickMenuItem(R.id.menu_account_settings);
		CreateNewUserActivity edit = driver.next(CreateNewUserActivity.class);
		assertEquals("ExampleCompany", ((EditText) edit.findViewById(R.id.etAccountName)).getText().toString());
		type(edit, R.id.etAccountName, "Zuid");
		edit.findViewById(R.id.btnCreate).performClick();

		driver.next(FormOverviewActivity.class);
		// settle returns the activity left on top once pending work is done, and it must still be
		// the overview.
		assertEquals(FormOverviewActivity.class, driver.settle().getClass());
		long userId = AppLogic.getInstance().getUser().getUserId();
		// The user's first account in the database and the account held by AppLogic must both
		// carry the new name.
		Account saved = (Account) DatabaseManager.getInstance().getDatabase().getAccountsByUser(userId).get(0);
		assertEquals("Zuid", saved.getName());
		assertEquals("Zuid", AppLogic.getInstance().getAccount().getName());
	}

	@Test
	public void backOnTheOverviewLogsOutAfterConfirmation() {
		FormOverviewActivity overview = (FormOverviewActivity) driver.logInAsTestUser();
		// Back on the overview asks for confirmation; the positive button logs out, giving the
		// login screen and no user in AppLogic.
		overview.onBackPressed();
		assertEquals(overview.getString(R.string.form_overview_onbackpressed_message), latestAlertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Activity top = driver.top();
		assertTrue(String.valueOf(top), top instanceof LoginActivity);
		assertNull(AppLogic.getInstance().getUser());
	}

	@Test
	public void savedCrashReportsAreOfferedByMail() throws Exception {
		// The file goes into the app's files directory before the launch, so the login screen
		// finds it and offers to mail it.
		try (FileWriter out = new FileWriter(new File(AppDriver.app().getFilesDir(), "stack-1.stacktrace"))) {
			out.write("java.lang.IllegalStateException: kapot");
		}
		LoginActivity login = start();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.errorReportMessage), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();

		// The mail goes out through a chooser whose EXTRA_INTENT is the ACTION_SEND intent
		// carrying the report text; the file is removed once it has been offered.
		Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("kapot"));
		assertFalse(new File(AppDriver.app().getFilesDir(), "stack-1.stacktrace").exists());

		// A second dialog then offers a dump; accepting it writes crash.dump in the first entry
		// under GOMapForms on external storage.
		AlertDialog dump = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.errorDumpMessage), shadowOf(dump).getMessage().toString());
		dump.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		File[] dumps = new File(Environment.getExternalStorageDirectory(), "GOMapForms").listFiles();
		assertTrue(new File(dumps[0], "crash.dump").length() > 0);
	}
}
