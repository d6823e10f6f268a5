/*
 * A long press on a form EditText toggles it between typing and read-only. A field that can be
 * typed in and holds a value, a list of values or a date is locked, and its key listener is parked
 * in the editor. A read-only field that is enabled or empty gets its key listener back. When the
 * field ends up read-only, FormHelper handles the press.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.EditText;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.FormHelper;
import nl.nornemex.gomapforms.logic.FormItem;

class FieldLongClickListener implements View.OnLongClickListener {

    final EditText editText;
    final FormDetailBuilder editor;

    FieldLongClickListener(FormDetailBuilder editor, EditText editText) {
        this.editor = editor;
        this.editText=editText;
    }

    @Override
    public boolean onLongClick(View v) {

        FormItem formField = editor.findField(editor.hasLineSelection, (String)editText.getTag());
        if (formField == null) {
            return false;
        }
        // Set while focus and key listener change, and cleared before returning.
        editor.suppressEvents = true;
        editText.requestFocus();
        boolean modifiable = editText.getKeyListener()!=null;
        boolean hasText = (!formField.getValue().equals(""));
        boolean hasDate = (formField.getType() == AttributeType.DateTime);
        boolean hasValues = (formField.getValues().length != 0);
        boolean enabled = formField.getEnabled();

        if (modifiable) {
            // Example: an editable field holding "12" loses its keyboard and key listener here, so
            // the check after the toggle finds it read-only and opens FormHelper.
            if ((hasText || hasValues || hasDate)) { //A value is set, lock the control through read only support
                AppUtils.showKeyboard(editor.activity, editText, false);
                editor.savedKeyListener = editText.getKeyListener();
                editText.setKeyListener(null); //Should put the control in read-only mode
            }
        } else { //Not modifyable yet: restore behavior
            // A disabled field that holds a value stays locked.
            if (enabled || (!hasText && !hasValues && !hasDate)) { //Enabled or no value set
                editText.setKeyListener(editor.savedKeyListener); //Restore modifying
                AppUtils.showKeyboard(editor.activity, editText, true);
            }
        }
        // Read again because the branches above may have changed it. A field that was just
        // unlocked skips FormHelper and is left for typing.
        modifiable = editText.getKeyListener()!=null;

        if (!modifiable) {
            //Let the FormHelper handle the long click
            boolean mandatory = formField.getMandatory();
            FormHelper.onFieldClick(editor.activity, formField, editText, mandatory, null);
        }
        editor.suppressEvents = false;
        // False leaves the long click unconsumed.
        return false;
    }
}
