package nl.nornemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.activities.CreateNewUserActivity;
import nl.nornemex.gomapforms.activities.FormOverviewActivity;
import nl.nornemex.gomapforms.activities.LoginActivity;

/**
 * Plays Android's part for the tests: starts the app from its launcher intent, builds each
 * activity that the app starts (pausing the one below, resuming it when the top one finishes) and
 * runs the intent services that it starts.
 */
public class AppDriver {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does. */
	public Activity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(intent);
	}

	/**
	 * From the app's start: creates the test user with its button on the new-user screen and logs
	 * in with it on the login screen. Returns the screen that the login opens.
	 */
	public Activity logInAsTestUser() {
		launch();
		LoginActivity login = next(LoginActivity.class);
		login.findViewById(R.id.btnAddUser).performClick();
		CreateNewUserActivity create = next(CreateNewUserActivity.class);
		create.findViewById(R.id.btnCreateDefaultUser).performClick();
		login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.etPassword)).setText("t");
		login.findViewById(R.id.btnLogin).performClick();
		return next(FormOverviewActivity.class);
	}

	/** Logs in as the test user (logInAsTestUser) and runs the services that the login started: the sync. */
	public FormOverviewActivity logInAndSync() throws Exception {
		Activity overview = logInAsTestUser();
		runServices();
		return (FormOverviewActivity) overview;
	}

	/** Starts an intent from outside the app (e.g. a link in the browser) as Android would. */
	public Activity open(Intent intent) {
		return start(intent);
	}

	/** Waits for the next activity that the app starts, builds it and returns it. */
	public <T extends Activity> T next(Class<T> type) {
		Intent intent = null;
		for (int i = 0; i < 500 && intent == null; i++) {
			idle();
			intent = shadowOf(app()).getNextStartedActivity();
			if (intent == null) {
				sleep();
			}
		}
		if (intent == null) {
			fail("the app started no activity; expected " + type.getSimpleName());
		}
		Activity activity = start(intent);
		assertEquals(type, activity.getClass());
		return type.cast(activity);
	}

	/**
	 * Lets the app go where it goes by itself: starts what it starts until it settles for 1 s, in
	 * which its delayed tasks on the main looper come due, as they do while a person looks.
	 */
	public Activity settle() {
		for (int quiet = 0; quiet < 100; quiet++) {
			idle();
			Intent intent = shadowOf(app()).getNextStartedActivity();
			if (intent != null) {
				start(intent);
				quiet = 0;
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				sleep();
			}
		}
		return top();
	}

	/** The top activity, after finished ones are taken off the stack. */
	public Activity top() {
		idle();
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper and takes finished activities off the stack. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				if (controller == top) {
					controller.pause();
				}
				controller.stop().destroy();
				stack.remove(i);
			}
		}
		// Only an activity that comes back on top is resumed: the top one is resumed already. One that
		// finished as it started another stays paused below it, as Android puts the new one on top first.
		if (!stack.isEmpty() && stack.get(stack.size() - 1) != top && !screenStarted()) {
			stack.get(stack.size() - 1).resume();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs each intent service that the app started until none is left. As on Android, one instance
	 * of a service takes all the intents that are queued for it while it runs, in order.
	 */
	public void runServices() throws Exception {
		List<Intent> queue = new ArrayList<>();
		for (queued(queue); !queue.isEmpty(); queued(queue)) {
			String type = queue.get(0).getComponent().getClassName();
			@SuppressWarnings("unchecked")
			IntentService service = Robolectric.buildIntentService(
					(Class<? extends IntentService>) Class.forName(type), queue.get(0)).create().get();
			Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			for (Intent intent = take(queue, type); intent != null; intent = take(queue, type)) {
				handle.invoke(service, intent);
				queued(queue);
			}
			service.onDestroy();
		}
	}

	/** Adds the service intents that the app started since the last look to the queue. */
	private void queued(List<Intent> queue) {
		idle();
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
			queue.add(intent);
		}
	}

	private static Intent take(List<Intent> queue, String type) {
		for (int i = 0; i < queue.size(); i++) {
			if (queue.get(i).getComponent().getClassName().equals(type)) {
				return queue.remove(i);
			}
		}
		return null;
	}

	/** Whether the app has started one of its own screens that is not built yet. */
	private static boolean screenStarted() {
		Intent intent = shadowOf(app()).peekNextStartedActivity();
		return intent != null && intent.getComponent() != null;
	}

	private Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type =
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty() && stack.get(stack.size() - 1).get().isResumed()) {
				stack.get(stack.size() - 1).pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			stack.add(controller);
			controller.setup();
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
