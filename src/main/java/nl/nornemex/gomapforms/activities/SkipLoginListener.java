/*
 * Click handler that skips login by having settings create a new account for the selected user,
 * then finishes the hosting activity.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

class SkipLoginListener implements View.OnClickListener {
  final LoginActivity activity;

  SkipLoginListener(LoginActivity loginActivity) {
    this.activity = loginActivity;
  }

  @Override
  public void onClick(View view) {
    this.activity.settings.createNewAccount(this.activity.selectedUser);
    this.activity.activity.finish();
  }
}
