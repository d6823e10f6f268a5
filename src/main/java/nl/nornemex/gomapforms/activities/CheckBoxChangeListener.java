/*
 * Saves a check box's value whenever the user toggles it. The box's tag is the key used to find
 * the form field, from the line or the symbol selection according to editor.hasLineSelection. A
 * save runs only when that field exists, as a SaveFieldTask with the check box as its one view.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import nl.nornemex.gomapforms.logic.FormItem;

/**
 * Saves the field value when the user toggles the check box
 *
 */
class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CheckBox checkBox;
    final FormDetailBuilder editor;

    CheckBoxChangeListener(FormDetailBuilder editor, CheckBox checkBox) {
        this.editor = editor;
        this.checkBox=checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        FormItem formField = editor.findField(editor.hasLineSelection, (String)checkBox.getTag());
        if (formField != null) {
            new SaveFieldTask(editor).execute(new View[]{checkBox});
        }
    }
}
