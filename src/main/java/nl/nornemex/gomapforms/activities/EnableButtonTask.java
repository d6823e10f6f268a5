/*
 * Runnable that enables the fragment's sendAllButton again; because it touches a view, it belongs
 * on the UI thread.
 */
package nl.nornemex.gomapforms.activities;

class EnableButtonTask implements Runnable {
  final FormOverviewFragment activity;

  EnableButtonTask(FormOverviewFragment fragment) {
    this.activity = fragment;
  }

  @Override
  public void run() {
    this.activity.sendAllButton.setEnabled(true);
  }
}
