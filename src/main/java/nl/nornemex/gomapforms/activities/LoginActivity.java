/*
 * Login screen with two spinners. On each resume, refresh fills the user spinner from AppLogic's
 * users and preselects the stored selected user. populateAccounts fills the account spinner for a
 * given user in the same way. The buttons and spinner selections are handled by separate listener
 * classes that receive this activity, and CrashReporter checks for reports each time the activity
 * is created.
 */
package nl.nornemex.gomapforms.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import nl.nornemex.db.types.Account;
import nl.nornemex.db.types.User;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.CrashReporter;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.BooleanValue;
import nl.nornemex.gomapforms.logic.Screen;
import nl.nornemex.gomapforms.logic.ScreenParams;

public class LoginActivity extends BaseActivity2 {

	EditText passwordField;
	AppLogic settings;
	private Spinner accountSpinner;
	private Button loginButton;
	ArrayList users;
	User selectedUser;
	ArrayList accounts;
	Account selectedAccount;
	private Button addAccountButton;
	private Button addUserButton;
	private Spinner userSpinner;
	Activity activity = this;

    @Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		passwordField 	  = (EditText) findViewById(R.id.etPassword);
		accountSpinner 	  = (Spinner) findViewById(R.id.spnrAccountName);
		loginButton 	  = (Button) findViewById(R.id.btnLogin);
		addAccountButton  = (Button) findViewById(R.id.btnAddAccount);
		addUserButton     = (Button) findViewById(R.id.btnAddUser);
		userSpinner 	  = (Spinner) findViewById(R.id.spnrUserName);
		settings 		  = AppLogic.getInstance();

		loginButton.setOnClickListener( new LoginClickListener(this) );
		addUserButton.setOnClickListener( new CancelLoginListener(this) );
		addAccountButton.setOnClickListener( new SkipLoginListener(this) );

		CrashReporter.getInstance().checkForReports(this);
	}

    @Override
    public Screen getScreenType() {
        return Screen.Login;
    }

    @Override
	public void onResume() {
		super.onResume();
		// The spinner is rebuilt on every resume, so it always shows AppLogic's current user list.
		refresh();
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

	private void refresh() {
		users = settings.getUsers();
		selectedUser = settings.getSelectedUser();

		// Names are copied in list order, so spinner position i matches users.get(i); the indexOf
		// lookup below depends on that.
		String[] userNames = new String[users.size()];
		int i = 0;

		for( Object user : users ) {
			userNames[i] = ((User) user).getUsername();
			i++;
		}

		ArrayAdapter<String> userAdapter = new ArrayAdapter(this, R.layout.spinner_item);
		userAdapter.addAll(userNames);
		userSpinner.setAdapter(userAdapter);
		int userIndex = users.indexOf(selectedUser);
		// indexOf returns -1 when the selected user is null or not in the list, and the first
		// entry is then shown instead.
		if (userIndex < 0) userIndex = 0;
		userSpinner.setSelection(userIndex);
		userSpinner.setOnItemSelectedListener(new UserSelectionListener(this));
	}

	/**
	 * Loads the given user's accounts and that user's stored selected account into the account
	 * spinner. It uses the same order-preserving copy as refresh and falls back to position 0 when
	 * the stored account is absent.
	 */
	protected void populateAccounts(User selectedUser) {
		accounts = settings.getAccounts(selectedUser);
		selectedAccount = settings.getSelectedAccount(selectedUser);

		String[] accountNames = new String[accounts.size()];
		int i = 0;

		for (Object account : accounts) {
			accountNames[i] = ((Account) account).getName();
			i++;
		}

		// Set adapter for Accounts
		ArrayAdapter<String> accountAdapter = new ArrayAdapter(this, R.layout.spinner_item);
		accountAdapter.addAll(accountNames);
		accountSpinner.setAdapter(accountAdapter);

		int accountIndex = accounts.indexOf(selectedAccount);
		if (accountIndex < 0) accountIndex = 0;
		accountSpinner.setSelection(accountIndex);

		accountSpinner.setOnItemSelectedListener(new AccountSelectionListener(this));
	}
}
