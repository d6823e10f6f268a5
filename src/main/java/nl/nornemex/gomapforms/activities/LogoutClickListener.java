/*
 * Click handler that asks the SketchLogic singleton to start a new sketch whenever the view is
 * clicked.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

import nl.nornemex.gomapforms.logic.SketchLogic;

class LogoutClickListener implements View.OnClickListener {
  final FormOverviewFragment activity;

  LogoutClickListener(FormOverviewFragment fragment) {
    this.activity = fragment;
  }

  @Override
  public void onClick(View view) {
    SketchLogic.getInstance().startNewSketch();
  }
}
