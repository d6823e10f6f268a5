/*
 * Watches a field's edit text and merges bursts of edits into a single deferred save. The first
 * change posts a DelayedFieldUpdate on the form's handler. Further changes are ignored until that
 * update runs and clears pending.
 */
package nl.nornemex.gomapforms.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.FormField;

class FieldTextWatcher implements TextWatcher {
    boolean pending = false;
    final FormDetails details;
    final EditText editText;

    FieldTextWatcher(FormDetails details, EditText editText) {
        this.details = details;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only while the form is rebuilding does a change also set the focused key and help text
        // for this field.
        if (details.rebuilding) {
            FormField field = details.findFieldByKey((String) editText.getTag());
            if (field != null) {
                details.focusedKey = details.findFieldByKey((String) editText.getTag()).getTemplateAttribute().getKey();
                AppLogic.getInstance().setHelpText(details.focusedKey);
            }
        }

        // pending takes the result of postDelayed, so if posting fails it stays false and the next
        // change tries again.
        if (!pending)
            pending = details.handler3.postDelayed(new DelayedFieldUpdate(this), 1);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
