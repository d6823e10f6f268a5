/*
 * Starts the app from its launcher and checks that the splash screen comes first and hands over to
 * the login screen, with its user and account spinners and password box.
 */
package nl.nornemex.gomapforms;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import nl.nornemex.AppDriver;
import nl.nornemex.AppTestCase;
import nl.nornemex.gomapforms.activities.LoginActivity;
import nl.nornemex.gomapforms.activities.SplashActivity;

public class StartTest extends AppTestCase {

	@Test
	public void launcherLeadsThroughSplashToLogin() {
		AppDriver driver = new AppDriver();
		assertTrue(driver.launch() instanceof SplashActivity);

		// The splash screen moves on by itself, so the next screen is taken as a LoginActivity.
		LoginActivity login = driver.next(LoginActivity.class);
		assertTrue(login.findViewById(R.id.spnrUserName) instanceof Spinner);
		assertTrue(login.findViewById(R.id.spnrAccountName) instanceof Spinner);
		assertTrue(login.findViewById(R.id.etPassword) instanceof EditText);
	}
}
