package nl.nornemex.gomapforms.logic;

import android.content.DialogInterface;
import android.widget.EditText;

import nl.nornemex.gomapforms.R;

/**
 * Handles a tap in the choice dialog. It stores the tapped index as a string tag on the text
 * field, runs the selection runnable, which reads that tag, and then closes the dialog.
 */
final class ItemClickListener implements DialogInterface.OnClickListener {
    final Runnable onValueSelectedRunnable;
    final EditText textField;

    ItemClickListener(Runnable onValueSelectedRunnable, EditText textField) {
        this.onValueSelectedRunnable = onValueSelectedRunnable;
        this.textField = textField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (onValueSelectedRunnable != null) {
            try {
                // The tag must be written before run, since ValueSelectedRunnable parses it.
                textField.setTag(R.id.formDetailsValueTag, String.valueOf(which));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            onValueSelectedRunnable.run();
        }
        // The dialog is cancelled whether or not a runnable was given.
        dialog.cancel();
    }
}
