/*
 * Copies sketch attribute values from the current form, taken from the root or child list as
 * chosen by forRoot, to each selected form, for every template marked as selected. When the
 * template matches the target form's own template, the sketch is copied straight between the two
 * forms. Otherwise, the child forms of that template under the source and under the target are
 * looked up and copied between. The callback gets onStart for each selected form per selected
 * template and onFinish once at the end, even after an exception, which is logged and ends the
 * loop.
 */
package nl.nornemex.gomapforms.logic;

import android.util.Log;

import java.util.List;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormTemplateAttribute;

class FormCopyTask implements Runnable {

    final AppLogic owner;
    final List bindings;
    final ListPair adapter;
    final long[] selected;
    final boolean forRoot;
    final TaskCallback callback;

    FormCopyTask(AppLogic owner, List bindings, ListPair adapter, long[] selected, boolean forRoot, TaskCallback callback){
        this.owner = owner;
        this.bindings = bindings;
        this.adapter = adapter;
        this.selected = selected;
        this.forRoot = forRoot;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            FormDao formDao = DatabaseManager.getInstance().getDatabase();
            // over alle form templates
            for (Object binding : bindings) {
                FormTemplateSelection entity = (FormTemplateSelection) binding;

                if (entity.selected == true) {
                    // over alle geselecteerde forms
                    for (int i=0; i<adapter.getSecondList().size(); i++) {
                        // selected is indexed like the adapter's second list, and a non-zero entry
                        // marks that form as chosen, so the array must be at least as long as that
                        // list.
                        if (selected[i] != 0) {
                            if (entity.template.getServerId().equals(((FormLogic) adapter.getSecondList().get(i)).getForm().getFormTemplateServerId()))
                            {
                                Log.v("LogicAPI","Copy to root form");
                                // Only the first attribute in the selection is copied, so
                                // attributes must hold at least one entry.
                                AppLogic.instance.copySketchAttribute((FormTemplateAttribute) entity.attributes.get(0), AppLogic.instance.getFormList(forRoot).getForm(), ((FormLogic) adapter.getSecondList().get(i)).getForm());
                            }
                            else {

                                Form parentForm = formDao.findFormByTemplateAndParent(entity.template.getServerId(), AppLogic.instance.getFormList(forRoot).getForm().getFormNumber());
                                Form targetForm = formDao.findFormByTemplateAndParent(entity.template.getServerId(), ((FormLogic) adapter.getSecondList().get(i)).getId());

                                // When the target has no child form of this template, no copy is
                                // made, but onStart below is still called.
                                if(targetForm != null){
                                    Log.v("LogicAPI","Copy to child form");
                                    AppLogic.instance.copySketchAttribute((FormTemplateAttribute) entity.attributes.get(0), parentForm, targetForm);
                                }
                            }

                            if(callback != null)
                                callback.onStart();
                        }
                    }
                }
            }
        }catch (Exception ex){
            Log.e("LogicAPI","Exception: " + ex);
        } finally {
            if(callback != null)
                callback.onFinish();
        }
    }
}
