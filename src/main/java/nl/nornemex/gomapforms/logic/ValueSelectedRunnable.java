package nl.nornemex.gomapforms.logic;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;

/**
 * Applies a choice-dialog selection. It reads the index that ItemClickListener stored on the text
 * field's tag and shows the matching label. For a FormField linked to another field, it also
 * copies the label at the same index into that field.
 */
final class ValueSelectedRunnable implements Runnable {
    final EditText textField;
    final Context context;
    final String[] itemArray;
    final FormItem clickedField;
    final boolean showDefault;
    final View epv;

    ValueSelectedRunnable(EditText textField, Context context, String[] itemArray, FormItem clickedField, boolean showDefault, View epv) {
        this.textField = textField;
        this.context = context;
        this.itemArray = itemArray;
        this.clickedField = clickedField;
        this.showDefault = showDefault;
        this.epv = epv;
    }

    @Override
    public void run() {
        // The tag must be set and numeric; it indexes itemArray, the same labels the dialog
        // showed.
        int selIndex = Integer.valueOf(textField.getTag(R.id.formDetailsValueTag).toString());

        // Removing the key listener stops typing into the field, so it changes only through the
        // dialog.
        textField.setKeyListener(null);

        AppUtils.showKeyboard(context, textField, false);

        textField.setText(itemArray[selIndex]);

        if (clickedField instanceof FormField) {
            FormField field = (FormField) clickedField;
            // The linked field's labels are refiltered and read at the same index, so both lists
            // must line up and hold at least selIndex + 1 entries.
            if (field.resolveAttributes() != null) {
                FormField parent = field.resolveAttributes();
                parent.filterValues("",showDefault);
                String[] itemArray2 = parent.getLabels();
                field.applyParentValue(epv, itemArray2[selIndex]);
                // And set the value of this field
                field.resolveAttributes().setText(itemArray2[selIndex]);
            }
        }
    }
}
