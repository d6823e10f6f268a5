/*
 * Forwards each focus gain or loss of a field's edit text to the form's bindEditText, together
 * with the field found by the edit text's tag.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.EditText;

import nl.nornemex.gomapforms.logic.FormField;

class FieldFocusListener implements View.OnFocusChangeListener {
    final FormDetails details;
    final EditText editText;

    FieldFocusListener(FormDetails details, EditText editText) {
        this.details = details;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        FormField field = details.findFieldByKey((String) editText.getTag());
        details.bindEditText(field, (EditText) v, hasFocus);
    }
}
