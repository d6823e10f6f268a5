/*
 * Form that does one of three things, chosen in onCreate from the EditAccount and
 * AccountOnlyUserId intent extras: create a new user, add an account to an existing user, or edit
 * the current user and account. With a nonzero user id and no edit flag, the user's name is shown
 * read-only and the password field is hidden. With the edit flag, the current user and account
 * fill the fields and the button reads "Aanpassen". getScreenType reports the same three-way
 * choice, and saving is handled by listener classes that receive this activity.
 */
package nl.nornemex.gomapforms.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import nl.nornemex.db.types.Account;
import nl.nornemex.db.types.User;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.BooleanValue;
import nl.nornemex.gomapforms.logic.Screen;
import nl.nornemex.gomapforms.logic.ScreenParams;

public class CreateNewUserActivity extends BaseActivity2 {
	private Button createButton;

	EditText userNameField;
	EditText passwordField;
	EditText accountNameField;
	EditText gmfsUserNameField;
	EditText gmfsPasswordField;
	EditText gwibClientNameField;
	private Button createDefaultUserButton;

	User editedUser;
	Account editedAccount;
	Activity activity = this;
	/**
	 * This field is initialised here and again in onCreate; both assignments read
	 * AppLogic.getInstance().
	 */
	AppLogic settings = AppLogic.getInstance();
    /**
     * Zero, the default when the extra is absent, means that no existing user was passed in.
     */
    long accountOnlyUserId;
    boolean editAccount;

    User selectedUser;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_new_user);

        settings = AppLogic.getInstance();
		userNameField    = (EditText) findViewById(R.id.etUserName);
		passwordField    = (EditText) findViewById(R.id.etPassword);
		accountNameField = (EditText) findViewById(R.id.etAccountName);
		gmfsUserNameField    = (EditText) findViewById(R.id.etGmfsUserName);
		gmfsPasswordField    = (EditText) findViewById(R.id.etGmfsPassword);
		gwibClientNameField = (EditText) findViewById(R.id.etGwibClientName);
		createButton     = (Button) findViewById(R.id.btnCreate);
		createDefaultUserButton     = (Button) findViewById(R.id.btnCreateDefaultUser);

        accountOnlyUserId = getIntent().getLongExtra("AccountOnlyUserId", 0);
        editAccount = getIntent().getBooleanExtra("EditAccount", false);

        if( ! editAccount ) {
            if (accountOnlyUserId != 0) {
                // If several users share the id, the last match is the one kept.
                for( User user : (ArrayList<User>) settings.getUsers() )
                    if( user.getUserId() == accountOnlyUserId )
                        selectedUser = user;

                userNameField.setText( selectedUser.getUsername() );
                userNameField.setEnabled(false);
                passwordField.setVisibility(View.GONE);
            }else{
                userNameField.setEnabled(true);
                passwordField.setVisibility(View.VISIBLE);
                // The focus listener is only attached when a new username is being typed.
                userNameField.setOnFocusChangeListener( new UsernameFocusListener(this) );
            }
        }else{
            userNameField.setEnabled(true);
            passwordField.setEnabled(true);
            accountNameField.setEnabled(true);
            // While editing, the GMFS username and the GWIB client name stay read-only; the other
            // fields can be changed.
            gmfsUserNameField.setEnabled(false);
            gmfsPasswordField.setEnabled(true);
            gwibClientNameField.setEnabled(false);
            createButton.setText("Aanpassen");

            editedUser = settings.getUser();
            editedAccount = settings.getAccount();

			// Without a current user the fields stay empty, and the method returns before the
			// button listeners below are attached.
			if( editedUser == null )
				return;

            userNameField.setText(editedUser.getUsername());
            passwordField.setText(editedUser.getPassword());
            accountNameField.setText(editedAccount.getName());
            gmfsUserNameField.setText(editedAccount.getGmfUserName());
            gmfsPasswordField.setText(editedAccount.getGmfPassword());
            gwibClientNameField.setText(editedAccount.getGwsCompanyName());
        }

		createButton.setOnClickListener( new SaveUserClickListener(this) );
        createDefaultUserButton.setOnClickListener( new CreateTestUserListener(this) );
	}

    @Override
    public Screen getScreenType() {
        // EditAccount takes precedence, so editing reports EditUser even when AccountOnlyUserId is
        // set. Otherwise a nonzero id reports CreateNewAccount.
        return editAccount ? Screen.EditUser : accountOnlyUserId != 0 ? Screen.CreateNewAccount : Screen.CreateNewUser;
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
}
