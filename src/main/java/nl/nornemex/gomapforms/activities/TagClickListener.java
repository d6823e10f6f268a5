/*
 * Click handler that opens the form stored as the clicked view's tag, passing the fragment's
 * archived flag on to the logic manager.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

import nl.nornemex.gomapforms.logic.FormLogic;

class TagClickListener implements View.OnClickListener {
  final FormOverviewFragment activity;

  TagClickListener(FormOverviewFragment fragment) {
    this.activity = fragment;
  }

  @Override
  public void onClick(View view) {
    // A non-null tag that is not a FormLogic throws ClassCastException here.
    FormLogic tag = (FormLogic) view.getTag();
    this.activity.logicManager.openForm(tag, this.activity.archived);
  }
}
