/*
 * Handles the answer to the confirm dialog for uploading many forms. The navigator is refreshed
 * either way. On confirmation, every active parent form in Complete state is marked Uploadable and
 * saved to the database, all four form lists are asked to rebuild, and a sync of uploadable forms
 * is started for the owner's account.
 */
package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;

import nl.nornemex.db.types.FormState;
import nl.nornemex.gomapforms.common.AlertCallback;

class BatchUploadCallback extends AlertCallback {

    final AppLogic owner;

    BatchUploadCallback(AppLogic owner){
        this.owner = owner;
    }

    @Override
    public void onConfirm(boolean confirmed) {
        owner.refreshNavigator();

        if(confirmed) {

            // Only forms in Complete state change, so forms that are already Uploadable or still
            // invalid are skipped and not saved again.
            for(FormLogic form : (ArrayList<FormLogic>) owner.state.activeParentForms){
                if(form.getForm().getOverallState() == FormState.Complete) {
                    form.getForm().setOverallState(FormState.Uploadable);
                    owner.database.updateForm(form.getForm());
                }
            }

            // update view
            LogicAPIUIIntentService.startCommand(LogicAction.RebuildActiveParentFormList, true);
            LogicAPIUIIntentService.startCommand(LogicAction.RebuildArchivedParentFormList, true);
            LogicAPIUIIntentService.startCommand(LogicAction.RebuildActiveChildFormList, true);
            LogicAPIUIIntentService.startCommand(LogicAction.RebuildArchivedChildFormList, true);

            // send to server
            LogicAPICommunicationIntentService.startCommand(SyncAction.SyncUploadableForms, owner.getAccount());
        }
    }
}
