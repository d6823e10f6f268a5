/*
 * Login-screen selection callback: choosing a user clears the password field, stores the user
 * taken from the users list by position, and repopulates the accounts for that user.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.AdapterView;

import nl.nornemex.db.types.User;

class UserSelectionListener implements AdapterView.OnItemSelectedListener {
  final LoginActivity activity;

  UserSelectionListener(LoginActivity loginActivity) {
    this.activity = loginActivity;
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    this.activity.passwordField.setText("");
    this.activity.selectedUser = (User) this.activity.users.get(position);
    this.activity.populateAccounts(this.activity.selectedUser);
  }

  @Override
  public void onNothingSelected(AdapterView parent) {
  }
}
