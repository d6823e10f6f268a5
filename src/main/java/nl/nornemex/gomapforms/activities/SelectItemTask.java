/*
 * Runnable that makes the form at a stored list position current: it updates the logic manager,
 * refreshes the parent list, shows details, reloads the children and scrolls to that row.
 */
package nl.nornemex.gomapforms.activities;

import nl.nornemex.gomapforms.logic.FormLogic;

class SelectItemTask implements Runnable {
  final FormOverviewFragment activity;
  final int position;

  SelectItemTask(FormOverviewFragment fragment, int i) {
    this.activity = fragment;
    this.position = i;
  }

  @Override
  public void run() {
    // The item is looked up only when the task runs, so the position must still be valid in the
    // adapter at that time.
    FormLogic item = (FormLogic) this.activity.parentFormsListView.getAdapter().getItem(this.position);
    this.activity.logicManager.setFormList(item, this.activity.archived);
    this.activity.parentAdapter.notifyDataSetChanged();
    this.activity.showFormDetails(item);
    this.activity.loadChildForms();
    this.activity.hasSelectedView();
    this.activity.parentFormsListView.setSelection(this.position);
  }
}
