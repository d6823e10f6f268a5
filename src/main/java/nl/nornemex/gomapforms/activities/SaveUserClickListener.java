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
        // A new user creates user and account together when accountOnlyUserId is 0; otherwise only
        // the account is updated for the selected user.
        if (!activity.editAccount) {
            User validatedUser = new User();
            validatedUser.setUsername(activity.userNameField.getText().toString());
            validatedUser.setEmail(activity.passwordField.getText().toString());

            Account a = new Account();
            a.setHolderName(activity.accountNameField.getText().toString());
            a.setIban(activity.gmfsUserNameField.getText().toString());
            a.setCurrency(activity.gmfsPasswordField.getText().toString());
            a.setBankCode(activity.gwibClientNameField.getText().toString());

            if (activity.accountOnlyUserId == 0) {
                activity.settings.createUserAccount(validatedUser, a);
            } else {
                activity.settings.updateUserAccount(activity.selectedUser, a);
            }
        } else {
            // Edit mode writes the form into the loaded user and account and saves both together.
            activity.editedUser.setUsername(activity.userNameField.getText().toString());
            activity.editedUser.setEmail(activity.passwordField.getText().toString());

            activity.editedAccount.setHolderName(activity.accountNameField.getText().toString());
            activity.editedAccount.setIban(activity.gmfsUserNameField.getText().toString());
            activity.editedAccount.setCurrency(activity.gmfsPasswordField.getText().toString());
            activity.editedAccount.setBankCode(activity.gwibClientNameField.getText().toString());
            activity.settings.saveUserAndAccount(activity.editedUser, activity.editedAccount);
        }
    }
}
