/*
 * On click, creates a fixed test user with a test account through the activity's settings, unless
 * a user with that name already exists in the database.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

import nl.nornemex.db.types.Account;
import nl.nornemex.db.types.User;
import nl.nornemex.gomapforms.logic.DatabaseManager;

class CreateTestUserListener implements View.OnClickListener {

    final CreateNewUserActivity activity;

    CreateTestUserListener(CreateNewUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Account testAccount = null;
        String testUserName = "Test Gebruiker";

        // The lookup by name makes repeated clicks harmless: a second click finds the user and
        // creates nothing.
        User existTestUser = DatabaseManager.getInstance().getDatabase().findUserByName(testUserName);

        if (existTestUser == null) {

            existTestUser = new User();
            existTestUser.setUsername(testUserName);
            existTestUser.setPassword("t");

            testAccount = new Account();
            testAccount.setGmfPassword("apptest");
            testAccount.setGmfUserName("apptest");
            testAccount.setGwsCompanyName("unittest");
            testAccount.setName("ExampleCompany");

            // The account is tied to the user by copying the user's id before both are handed to
            // createUserAccount together.
            testAccount.setUserId(existTestUser.getUserId());
            activity.settings.createUserAccount(existTestUser, testAccount);
        }
    }
}
