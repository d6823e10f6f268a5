/*
 * Shared base for the app's screens: it restarts the app when no user is logged in, reports
 * resume, pause and back presses to AppLogic, and reacts to screen-transition events delivered
 * through an Otto bus. Each activity keeps a stack position taken from its launching intent.
 * screenTransitionHandler moves every event to the UI thread, where handleTransition compares the
 * event's result code with that position to close this activity, show or clear an overlay dialog,
 * or start another activity through navigateTo. A syncing flag, the handler and SyncIconAnimator
 * rotate the action bar icon while server synchronization runs.
 */
package nl.nornemex.gomapforms.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.Date;

import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.freedrawing.presentation.FreeDrawingEditor;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.BooleanValue;
import nl.nornemex.gomapforms.logic.Screen;
import nl.nornemex.gomapforms.logic.ScreenParams;

/**
 * Base class for activities
 *
 */
public abstract class BaseActivity2 extends Activity {
	private AppLogic appState = AppLogic.getInstance();
	private DialogState dialogState; //state of the dialogs in this activity
	private Dialog dialog; //current overlay dialog
	private Activity hostActivity = this;
	private Screen currentScreen;
	/**
	 * Together with currentScreen, this blocks a repeat request for the same screen within one
	 * second in navigateTo.
	 */
	private long lastNavigationTime;
    /**
     * Read from the launching intent in onCreate and left at 0 when there is no intent or no
     * extra.
     */
    private int stackPosition;

	ActionBar actionBar;
	boolean syncing;
	Handler handler = new Handler();
	/**
	 * Animation frame from 0 to 3, advanced by SyncIconAnimator.
	 */
	int iconFrame = 0;
	Runnable iconRunnable = new SyncIconAnimator(this);

	/**
	 * Constructor by default
	 * 
	 */
	public BaseActivity2() {
		super();
		dialogState = DialogState.None;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Runs before any setup, so a screen opened with no logged-in user ends the process before
    	// it is built.
    	refresh();
		super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            // The key matches the extra that navigateTo writes, so the position equals the result
            // code of the ScreenParams that opened this activity.
            stackPosition = intent.getIntExtra("StAcK_PoSiTiOn", 0);
        }
    }
    
    @Override 
	public void onResume() {
    	refresh();
		super.onResume();
		appState.onActivityResume(this);
	}

	private void refresh() {
		// restart the app if no user is logged in, except on the splash, login and create user screens
		if (!SplashActivity.class.isInstance(this) &&
				!LoginActivity.class.isInstance(this) &&
				!CreateNewUserActivity.class.isInstance(this)) {
			if (AppLogic.getInstance().getUser() == null) {
				// The app's own launch intent is started and then the process is killed, so the
				// app comes back at its entry screen with its in-memory state gone.
				Intent mStartActivity = getPackageManager().getLaunchIntentForPackage( "nl.nornemex.gomapforms" );		
		        startActivity(mStartActivity);
		        android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

	@Override 
	public void onPause() {
		super.onPause();
		appState.onActivityPause(this);
	}
			
	@Override
	public void onBackPressed() {
		// Reported before super.onBackPressed finishes the activity.
		appState.onActivityDestroy(this);
		super.onBackPressed();
	}	

    public int getStackPosition() { return this.stackPosition; }
	
	public abstract Screen getScreenType();
	
	/**
	 * Resets the dialog state even when no dialog is showing; a shown dialog is dismissed and
	 * forgotten.
	 */
	private void clearSelection() {
		this.dialogState = DialogState.None;
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}		
	}
	
	//Internal method to close this activity
	protected void closeActivity() {
		clearSelection();
		finish();
	}
	

	

	/**
	 * Example with stackPosition 2: result code 1 closes this activity; code 2 with this screen
	 * type updates the overlay dialog; code 2 with another screen closes this activity and opens
	 * the other; code 3 keeps this activity, clears its dialog and opens the new one on top.
	 */
	void handleTransition(ScreenParams params) {

        // Not this activity: close.
        if (params.getResultCode() < stackPosition) {
            this.closeActivity();
        } else
        // Open this
        if (params.getResultCode() == stackPosition) {
            // Refresh this activity
            if (params.getScreen() == this.getScreenType()) {

                if (params.getPrimaryForm() != null) {
                	// A primary form replaces a progress dialog, but while an Alert is showing the
                	// new form is ignored.
                	switch (dialogState) {
                	case None:
                		break;
                	case Progress:
                		clearSelection();
                		break;
                	default:
                		return;
                	}
                	dialog = params.getPrimaryForm().show(hostActivity);
                	dialogState = DialogState.Alert;
                } else
                if (params.getSecondaryForm() != null) {
                	// A secondary form is shown only when no dialog is up; with a progress dialog
                	// showing, the dialog is cleared and nothing new is shown, and an Alert stays.
                	switch (dialogState) {
                	case None:
                    	dialog = params.getSecondaryForm().show(hostActivity);
                    	dialogState = DialogState.Progress;
                    	break;
                	case Progress:
                		clearSelection();
               		default:
                		break;
                	}                	
                } else {
                	clearSelection();
                } 
            } else { // Other screen: goto other activity
            	this.closeActivity();
                this.navigateTo(params);
            }
        } else
        // Close dialog, then open other activity.
        {
            clearSelection();
            this.navigateTo(params);
        }		
	}
	
	
	@com.squareup.otto.Subscribe
    public void screenTransitionHandler(final ScreenParams msg) {
		// Wrapping the event in a runnable keeps all dialog and activity changes on the UI thread,
		// whatever thread posted the event.
		runOnUiThread(new ScreenTransitionRunnable(this, msg));
    }

    protected void navigateTo(ScreenParams navigationType) {
		long now = new Date().getTime();
		// A different screen always opens; the same screen again opens only after at least 1000
		// ms. Example: Login at 0 ms, again at 400 ms is dropped, and at 1000 ms it opens.
		if ((currentScreen != navigationType.getScreen()) || (now - lastNavigationTime >= 1000)) {
			currentScreen = navigationType.getScreen();
			lastNavigationTime = now;
			Intent intent = null;

			switch (navigationType.getScreen()) {
			case Login:
				intent = new Intent(this, LoginActivity.class);
				break;
			case CreateNewUser:
				intent = new Intent(this, CreateNewUserActivity.class);
				break;
			// CreateNewAccount and EditUser reuse CreateNewUserActivity and differ only in the
			// extras they add.
			case CreateNewAccount:
				intent = new Intent(this, CreateNewUserActivity.class);
				intent.putExtra("AccountOnlyUserId", navigationType.getUserId());
				break;				
			case FormOverView:
				intent = new Intent(this, FormOverviewActivity.class);
				break;
			case FormEditor:
				intent = new Intent(this, FormDetails.class);
				break;
			case DrawingEditor:
				intent = new Intent(this, DrawEditor.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
				break;
			case Splash:
				intent = new Intent(this, SplashActivity.class);
				break;
			case ShowBitmap:
				intent = new Intent(this, ShowBitmap.class);
				break;
			case ShowHelp:
				intent = new Intent(this, ShowHelp.class);
				break;
			case EditUser: 
				intent = new Intent(this, CreateNewUserActivity.class);
				intent.putExtra("AccountOnlyUserId", navigationType.getUserId());
				intent.putExtra("EditAccount", true);
				break;				
			case FreeDrawingEditor: 
				intent = new Intent(this, FreeDrawingEditor.class);
				break;
			case EditBluetoothGPS: 
				intent = new Intent(this, BluetoothGPSEditorActivity.class);				
				break;
			default:
				break;
			}
            // The result code becomes the new activity's stack position, which its later
            // handleTransition calls compare against.
            intent.putExtra("StAcK_PoSiTiOn", navigationType.getResultCode());
			this.startActivity(intent);
		}
	}

	/**
	 * The action bar is looked up once and cached. Animation starts only when the message is
	 * enabled, no animation is running and a bar exists. Any pending frame is removed first, so
	 * only one runnable is queued, and the first frame comes after one second.
	 */
	public void serverSynchronizationHandler(BooleanValue msg) {
		if (actionBar == null)
			actionBar = this.getActionBar();
		
		if (msg.isEnabled() && !syncing && actionBar != null) {
			syncing = true;
			handler.removeCallbacks(iconRunnable);
			handler.postDelayed(iconRunnable, 1000);
		} else {
			// Only the flag is cleared; the queued animator sees it on its next run and resets the
			// icon.
			syncing = false;
		}
		
	}

}
