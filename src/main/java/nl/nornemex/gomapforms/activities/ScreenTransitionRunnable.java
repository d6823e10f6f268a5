/*
 * Carries one ScreenParams event and passes it to the activity's handleTransition when run;
 * screenTransitionHandler posts it with runOnUiThread.
 */
package nl.nornemex.gomapforms.activities;

import nl.nornemex.gomapforms.logic.ScreenParams;

/**
 * Runs handleTransition on the UI thread
 *
 */
class ScreenTransitionRunnable implements Runnable {
    final ScreenParams transition;
    final BaseActivity2 activity;

    ScreenTransitionRunnable(BaseActivity2 activity, ScreenParams transition) {
        this.activity = activity;
        this.transition = transition;
    }

    @Override
    public void run() {
        activity.handleTransition(transition);
    }
}
