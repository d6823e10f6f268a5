package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.EditText;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.logic.FormHelper;
import nl.nornemex.gomapforms.logic.FormItem;

/**
 * Default click listener.
 * Lets the FormHelper handle clicks on a read-only EditText whose field
 * has a value, a list of values or a date type.
 */
class FieldClickListener implements View.OnClickListener {
    /**
     * The tag of this EditText holds the key passed to findField; a key with no field makes the
     * click do nothing.
     */
    final EditText editText;
    final FormDetailBuilder editor;

    FieldClickListener(FormDetailBuilder editor, EditText edittext) {
        this.editor = editor;
        editText=edittext;
    }

    @Override
    public void onClick(View v) {

        FormItem formField = editor.findField(editor.hasLineSelection, (String)editText.getTag());
        if (formField == null) {
            return;
        }
        // A null key listener marks the control read-only. Only then, and only when the field has
        // text, a list of values or a date type, does the click go to FormHelper.
        boolean modifiable = editText.getKeyListener()!=null;
        boolean hasText = (!formField.getValue().equals(""));
        boolean hasDate = (formField.getType() == AttributeType.DateTime);
        boolean hasValues = (formField.getValues().length != 0);

        if (!modifiable && (hasText || hasValues || hasDate)) {
            //Let the FormHelper handle the click
            boolean mandatory = formField.getMandatory();
            FormHelper.onFieldClick(editor.activity, formField, editText, mandatory, null);
        }
    }

}
