/*
 * Runnable that reloads the fragment's child forms by calling loadChildForms when it runs.
 */
package nl.nornemex.gomapforms.activities;

class RefreshTask implements Runnable {
  final FormOverviewFragment activity;

  RefreshTask(FormOverviewFragment fragment) {
    this.activity = fragment;
  }

  @Override
  public void run() {
    this.activity.loadChildForms();
  }
}
