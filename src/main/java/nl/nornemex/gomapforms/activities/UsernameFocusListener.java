/*
 * When focus leaves the user name field, checks the typed name with the settings. A name that is
 * already taken raises an alert, with a FocusRequestRunnable that returns focus to the field.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;

class UsernameFocusListener implements View.OnFocusChangeListener {
    final CreateNewUserActivity activity;

    UsernameFocusListener(CreateNewUserActivity activity) {
        this.activity = activity;
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
            final String uname = activity.userNameField.getText().toString();
            // True when the name is not available.
            boolean known = !activity.settings.isNameAvailable(uname);

            if (known) {
                AppUtils.showAlert(activity.activity, R.string.alert_username_inuse_title, R.string.alert_username_inuse_message,
                        R.string.alert_OK_button, new FocusRequestRunnable(this));
            }
        }
    }
}
