/*
 * Click handler that cancels login: it asks settings to create a new user, then finishes the
 * activity held by the login activity.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

class CancelLoginListener implements View.OnClickListener {
  final LoginActivity activity;

  CancelLoginListener(LoginActivity loginActivity) {
    this.activity = loginActivity;
  }

  @Override
  public void onClick(View view) {
    this.activity.settings.createNewUser();
    this.activity.activity.finish();
  }
}
