/*
 * Overview screen shown after login. It lists forms in three action-bar tabs, each hosting a
 * FormOverviewFragment with its own arguments: inbox, uploadable outbox and uploaded. The options
 * menu sends most items to AppLogic, opens the privacy policy URL in a browser, or toggles search
 * in the fragment of the selected tab. The selected tab index is saved and restored across
 * recreation. Back first asks for confirmation, and redirectToEditor then runs the ordinary Back
 * behaviour.
 */
package nl.nornemex.gomapforms.activities;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import nl.nornemex.db.types.FormState;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AlertBuilder;
import nl.nornemex.gomapforms.common.AlertType;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.BooleanValue;
import nl.nornemex.gomapforms.logic.Screen;
import nl.nornemex.gomapforms.logic.ScreenParams;

public class FormOverviewActivity extends BaseActivity2 {
	private ActionBar actionBar2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar2 = getActionBar();

		actionBar2.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS );

		// Tab 1
		ActionBar.Tab openTab = actionBar2.newTab();
		openTab.setText( getString(R.string.form_overview_tab_title_inbox) );
		Bundle openTabArgs = new Bundle();
		// The inbox tab passes Archief false and no ArchiefType. The two archive tabs pass true
		// together with a FormState ordinal.
		openTabArgs.putBoolean("Archief", false);
		openTab.setTabListener( new FragmentTabListener<FormOverviewFragment>(this, "FormOverviewOpen", FormOverviewFragment.class, openTabArgs));
		// This tag is the same string given to the tab's FragmentTabListener. The search menu item
		// relies on that match to find the fragment from the selected tab's tag.
		openTab.setTag( "FormOverviewOpen" );
		actionBar2.addTab( openTab );

		// Tab 2-1
		ActionBar.Tab openTabUploadable = actionBar2.newTab();
		openTabUploadable.setText( getString(R.string.form_overview_tab_title_outbox) );
		Bundle openTabUploadableArgs = new Bundle();
		openTabUploadableArgs.putBoolean("Archief", true);
		// Passing an ordinal ties these arguments to FormState's declaration order, so reordering
		// that enum changes what each tab receives.
		openTabUploadableArgs.putInt("ArchiefType", FormState.Uploadable.ordinal());
		openTabUploadable.setTabListener(new FragmentTabListener<FormOverviewFragment>(this, "FormOverviewOpenUploadable", FormOverviewFragment.class, openTabUploadableArgs));
		openTabUploadable.setTag("FormOverviewOpenUploadable");
		actionBar2.addTab(openTabUploadable);

		// Tab 2-2
		ActionBar.Tab openTabUploaded = actionBar2.newTab();
		openTabUploaded.setText( getString(R.string.form_overview_tab_title_sent) );
		Bundle openTabUploadedArgs = new Bundle();
		openTabUploadedArgs.putBoolean("Archief", true);
		openTabUploadedArgs.putInt("ArchiefType", FormState.Uploaded.ordinal());
		openTabUploaded.setTabListener( new FragmentTabListener<FormOverviewFragment>(this, "FormOverviewOpenUploaded", FormOverviewFragment.class, openTabUploadedArgs));
		openTabUploaded.setTag( "FormOverviewOpenUploaded" );
		actionBar2.addTab( openTabUploaded );

		// The tab saved in onSaveInstanceState is selected again when the activity is recreated.
		if (savedInstanceState != null)
			actionBar2.setSelectedNavigationItem( savedInstanceState.getInt("tab", 0) );
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gmf_menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal;
		String tag;
		FormOverviewFragment fragment;

		switch( item.getItemId() ) {
			case R.id.menu_account_settings: {
				AppLogic.getInstance().openEditUser( );
				returnVal = true;
				break;
			}
			case R.id.menu_refresh: {
				AppLogic.getInstance().syncAll();
				returnVal = true;
				break;
			}
			case R.id.menu_bluetoothGps: {
				AppLogic.getInstance().openBluetoothGps();
				returnVal = true;
				break;
			}
			case R.id.menu_privacy_policy: {
				String url = getString(R.string.privacy_policy_url);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				// startActivity throws ActivityNotFoundException when no installed app can open
				// the URL. The user then sees a toast instead of the app crashing.
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.browser_app_not_found), Toast.LENGTH_LONG).show();
				}

				returnVal = true;
				break;
			}
			case R.id.menu_help: {
				AppLogic.getInstance().showHelp();
				returnVal = true;
				break;
			}
			case R.id.menu_search: {
				tag = (String) actionBar2.getSelectedTab().getTag();
				fragment = (FormOverviewFragment) getFragmentManager().findFragmentByTag(tag);

				// If no fragment is found, the search item does nothing but still counts as
				// handled.
				if (fragment != null) {
					View focusControl = fragment.toggleSearch();
					if (focusControl != null)
						AppUtils.showKeyboard(this, focusControl, false);
				}

				returnVal = true;
				break;
			}
			default: {
				// Items not listed above go to the inherited handling, and its result is returned.
				returnVal = super.onOptionsItemSelected(item);
			}
		}

		return returnVal;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This stores the index that onCreate reads back under the key "tab".
		outState.putInt("tab", getActionBar().getSelectedNavigationIndex());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	@com.squareup.otto.Subscribe
	public void screenTransitionHandler(ScreenParams params) {
		super.screenTransitionHandler(params);
	}

	@Override
	@com.squareup.otto.Subscribe
	public void serverSynchronizationHandler(BooleanValue success) {
		super.serverSynchronizationHandler(success);
	}

    @Override
    public Screen getScreenType() {
        return Screen.FormOverView;
    }

    @Override
	public void onBackPressed() {
		// The alert asks the user to confirm logging out. Back itself is consumed here, so the
		// activity only leaves if redirectToEditor is called later.
		AlertBuilder alert = new AlertBuilder();
		alert.setType(AlertType.Error).
				setMessage(getString(R.string.form_overview_onbackpressed_message)).
				setNegativeText(getString(R.string.alertRejectMessage)).
				setPositiveText(getString(R.string.alertProceedMessage));
		alert.setTitle(getString(R.string.form_overview_title_logout));
		alert.setCallback( new FormOverviewCallback(this) );
		alert.show(this);
	}

	/**
	 * After the logout is confirmed, the overview is left the way Back leaves the other screens:
	 * its history entry is popped and it finishes, so Login shows again.
	 */
	void redirectToEditor() {
		// Calling super.onBackPressed bypasses the override above, so the inherited Back handling
		// runs without the alert being shown again.
		super.onBackPressed();
	}

}
