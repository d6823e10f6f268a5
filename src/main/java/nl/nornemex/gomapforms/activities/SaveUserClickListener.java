/*
 * Click handler for the save button of CreateNewUserActivity. It copies the typed user and account
 * fields into model objects and passes them to the activity's settings. The path depends on
 * editAccount and accountOnlyUserId.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

import nl.nornemex.db.types.Account;
import nl.nornemex.db.types.User;

class SaveUserClickListener implements View.OnClickListener {
    final CreateNewUserActivity activity;

    SaveUserClickListener(CreateNewUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Not editing: a zero accountOnlyUserId creates a new user together with the account. Any
        // other value adds the account to selectedUser, so the typed user name and password are
        // not passed on that path.
        if (!activity.editAccount) {
            User validatedUser = new User();
            validatedUser.setUsername(activity.userNameField.getText().toString());
            validatedUser.setPassword(activity.passwordField.getText().toString());

            Account a = new Account();
            a.setName(activity.accountNameField.getText().toString());
            a.setGmfUserName(activity.gmfsUserNameField.getText().toString());
            a.setGmfPassword(activity.gmfsPasswordField.getText().toString());
            a.setGwsCompanyName(activity.gwibClientNameField.getText().toString());

            if (activity.accountOnlyUserId == 0) {
                activity.settings.createUserAccount(validatedUser, a);
            } else {
                activity.settings.updateUserAccount(activity.selectedUser, a);
            }
        } else {
            // Editing: the loaded user and account are changed in place and saved together.
            activity.editedUser.setUsername(activity.userNameField.getText().toString());
            activity.editedUser.setPassword(activity.passwordField.getText().toString());

            activity.editedAccount.setName(activity.accountNameField.getText().toString());
            activity.editedAccount.setGmfUserName(activity.gmfsUserNameField.getText().toString());
            activity.editedAccount.setGmfPassword(activity.gmfsPasswordField.getText().toString());
            activity.editedAccount.setGwsCompanyName(activity.gwibClientNameField.getText().toString());
            activity.settings.saveUserAndAccount(activity.editedUser, activity.editedAccount);
        }
    }
}
