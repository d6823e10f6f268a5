/*
 * Handles the answer to the confirm dialog for uploading a single form. The navigator is refreshed
 * either way. On confirmation, the form is marked Uploadable whatever its current state, saved,
 * and all four form lists are rebuilt; unlike the batch callback, no sync is started here.
 */
package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.FormState;
import nl.nornemex.gomapforms.common.AlertCallback;

class OwnerUploadCallback extends AlertCallback {

    final AppLogic owner;
    final FormLogic form;

    OwnerUploadCallback(AppLogic owner, FormLogic form){
        this.owner = owner;
        this.form = form;
    }

    @Override
    public void onConfirm(boolean confirmed) {
        owner.refreshNavigator();

        if(confirmed) {
            this.form.getForm().setOverallState(FormState.Uploadable);
            owner.database.updateForm(this.form.getForm());

            // update view
            LogicAPIUIIntentService.startCommand(LogicAction.RebuildActiveParentFormList, true);
            LogicAPIUIIntentService.startCommand(LogicAction.RebuildArchivedParentFormList, true);
            LogicAPIUIIntentService.startCommand(LogicAction.RebuildActiveChildFormList, true);
            LogicAPIUIIntentService.startCommand(LogicAction.RebuildArchivedChildFormList, true);
        }
    }
}
