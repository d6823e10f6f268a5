/*
 * Runnable that disables the fragment's sendAllButton; because it touches a view, it belongs on
 * the UI thread.
 */
package nl.nornemex.gomapforms.activities;

class DisableButtonTask implements Runnable {
  final FormOverviewFragment activity;

  DisableButtonTask(FormOverviewFragment fragment) {
    this.activity = fragment;
  }

  @Override
  public void run() {
    this.activity.sendAllButton.setEnabled(false);
  }
}
