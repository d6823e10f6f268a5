/*
 * Runnable that reloads the parent forms from the fragment and then restores the previous
 * selection against that freshly loaded list.
 */
package nl.nornemex.gomapforms.activities;

import java.util.ArrayList;

class ReloadItemsTask implements Runnable {
  final FormOverviewFragment activity;

  ReloadItemsTask(FormOverviewFragment fragment) {
    this.activity = fragment;
  }

  @Override
  public void run() {
    ArrayList parentForms = this.activity.loadParentForms();
    this.activity.restoreSelection(parentForms);
  }
}
