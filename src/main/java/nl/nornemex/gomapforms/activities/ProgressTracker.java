/*
 * Task callback that advances a progress dialog by one step for each started item and dismisses it
 * on finish, sharing copyStartTime with the fragment to pace the updates.
 */
package nl.nornemex.gomapforms.activities;

import android.app.ProgressDialog;

class ProgressTracker implements nl.nornemex.gomapforms.logic.TaskCallback {
  final FormOverviewFragment activity;
  final ProgressDialog progressDialog;

  ProgressTracker(FormOverviewFragment fragment, ProgressDialog dialog) {
    this.activity = fragment;
    this.progressDialog = dialog;
  }

  @Override
  public void onStart() {
    long now = System.currentTimeMillis();
    long elapsed = now - this.activity.copyStartTime;
    this.activity.copyStartTime = now;

    // Ensure minimum 500ms between progress updates
    if (elapsed < 500) {
      try {
        // If the last start was 200 ms ago, this sleeps 300 ms; the sleep blocks whichever thread
        // calls onStart.
        Thread.sleep(500 - elapsed);
      } catch (Exception e) {}
    }

    this.progressDialog.incrementProgressBy(1);
  }

  @Override
  public void onFinish() {
    this.progressDialog.dismiss();
  }
}
