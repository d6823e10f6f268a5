/*
 * When the user confirms the alert, it resets AppLogic state and then opens the editor, so the
 * editor starts from the reset state; cancelling does nothing.
 */
package nl.nornemex.gomapforms.activities;

import nl.nornemex.gomapforms.common.AlertCallback;
import nl.nornemex.gomapforms.logic.AppLogic;

class FormOverviewCallback extends AlertCallback {

    final FormOverviewActivity activity;

    FormOverviewCallback(FormOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean confirmed) {
        if (confirmed) {
            AppLogic.getInstance().resetState();
            activity.redirectToEditor();
        }
    }
}
