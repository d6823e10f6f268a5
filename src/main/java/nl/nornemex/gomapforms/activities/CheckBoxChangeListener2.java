/*
 * Saves a checkbox's state into the form each time it is toggled, but only when the checkbox's tag
 * names a field the form knows.
 */
package nl.nornemex.gomapforms.activities;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import nl.nornemex.gomapforms.logic.FormField;

class CheckBoxChangeListener2 implements CompoundButton.OnCheckedChangeListener {
    final FormDetails details;
    final CheckBox checkBox;

    CheckBoxChangeListener2(FormDetails details, CheckBox checkBox) {
        this.details = details;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean value) {
        // The key comes from the checkbox captured at construction, not from the cb argument.
        FormField field = details.findFieldByKey((String) checkBox.getTag());
        if (field != null)
            details.saveFromView(checkBox);
    }
}
