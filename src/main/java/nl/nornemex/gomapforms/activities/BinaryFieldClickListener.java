/*
 * Handles taps on form input views whose tag holds a field key: it looks up the field in
 * FormDetails and stores the field's value when the field is a binary attribute.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.logic.FormField;

class BinaryFieldClickListener implements View.OnClickListener {

    final FormDetails details;

    BinaryFieldClickListener(FormDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        // Get the clicked forminput
        String keyTag = (String) v.getTag();
        FormField fi = details.findFieldByKey(keyTag);
        // A binary field whose text is empty is not stored, so tapping an empty binary input does
        // nothing.
        if (fi.getType() == AttributeType.Binary && !fi.getText().equals("")) {
            details.storeFieldValue(fi);
        }
    }
}
