/*
 * Login button handler that passes the selected user, the selected account and the typed password
 * to settings.login, then shows an error alert or clears the password field, depending on the
 * result.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;

class LoginClickListener implements View.OnClickListener {
  final LoginActivity activity;

  LoginClickListener(LoginActivity loginActivity) {
    this.activity = loginActivity;
  }

  @Override
  public void onClick(View view) {
    boolean success = this.activity.settings.login(
      this.activity.selectedUser,
      this.activity.selectedAccount,
      this.activity.passwordField.getText().toString()
    );

    if (!success) {
      AppUtils.showAlert(
        this.activity.activity,
        R.string.alert_login_error,
        R.string.alert_username_password_mismatch,
        R.string.alert_OK_button,
        null
      );
    } else {
      // Clearing the field only on success leaves the typed text in place after a failed attempt,
      // so the user can correct it.
      this.activity.passwordField.setText("");
    }
  }
}
