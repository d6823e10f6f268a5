/*
 * Gives focus back to the user name field of the CreateNewUserActivity reached through the
 * listener; UsernameFocusListener hands it to the name-in-use alert.
 */
package nl.nornemex.gomapforms.activities;

class FocusRequestRunnable implements Runnable {
    final UsernameFocusListener listener;

    FocusRequestRunnable(UsernameFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.userNameField.requestFocus();
    }
}
