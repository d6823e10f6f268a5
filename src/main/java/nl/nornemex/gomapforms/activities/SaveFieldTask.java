/*
 * Background task that saves one form view. It copies the view's value into the matching form
 * field, validates it, and copies it to the other selected lines or to the matching symbol items.
 * The result is then shown on the UI thread. The fields carry state from doSave to onSaved, so
 * each task instance saves a single view once.
 */
package nl.nornemex.gomapforms.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.logic.FormHelper;
import nl.nornemex.gomapforms.logic.FormItem;
import nl.nornemex.gomapforms.logic.LineAttributeField;
import nl.nornemex.gomapforms.logic.SymbolAttributeItem;

class SaveFieldTask extends AsyncTask {

    final FormDetailBuilder editor;

    SaveFieldTask(FormDetailBuilder editor) {
        this.editor = editor;
    }

    /**
     * Only the store for the current selection type is set, and formField points to the same
     * object.
     */
    LineAttributeField remoteStore;
    SymbolAttributeItem localStore;
    FormItem formField;
    View view;
    boolean needsReload;

    @Override
    protected Object doInBackground(Object[] params) {
        return this.doSave((View[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onSaved((Void) result);
    }


    /**
     * Only the first view is saved; its tag is the key of its field.
     */
    protected Void doSave(View... params) {
        try {

            view = params[0];
            needsReload = false;

            if (editor.hasLineSelection) {
                remoteStore = editor.findLineField((String)view.getTag());
                formField = remoteStore;
            } else {
                localStore = editor.findSymbolField((String)view.getTag());
                formField = localStore;
            }
            if (formField != null) {

                // Date fields keep their current value; only validation and copying to the others
                // run for them.
                if (formField.getType() != AttributeType.DateTime) {
                    if (view instanceof  CheckBox) {
                        CheckBox checkbox = (CheckBox)view;
                        // A check box is stored as the text "True" or "False".
                        formField.setText(checkbox.isChecked() ? "True" : "False");
                    } else if (view instanceof EditText) {
                        EditText editText = ((EditText)view);
                        formField.setText(editText.getText().toString());
                    }
                }
                // The validation message is cleared before validation on every save, date fields included.
                formField.setValidationMessage("");
                formField.validateMandatory();
                formField.validateBounds();

                // The field's index selects the matching attribute on each other selected line or
                // symbol item.
                if (editor.hasLineSelection) {
                    //Update all other selected lines
                    remoteStore.propagateToSiblings(formField.getIndex(), editor.lineSelection.getItems());
                } else {
                    //update all matching items in the list
                    localStore.applyToMatching(formField.getIndex(), editor.symbolSelection.getAttributeItems());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the UI thread after doSave. It shows the field's validation error on the view and
     * rebuilds the text of the current selection; with neither a line nor a symbol selection, only
     * the error is shown.
     */
    protected void onSaved(Void result) {
        try {
            if (needsReload) {
                editor.buildFormRows();
            }
            FormHelper.setFieldError(formField, view);
            if (editor.hasLineSelection) {
                editor.lineSelection.rebuildText();
            } else if (editor.hasSymbolSelection) {
                editor.symbolSelection.buildDescription();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



}
