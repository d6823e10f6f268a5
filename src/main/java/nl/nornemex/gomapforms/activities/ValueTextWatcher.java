/*
 * Saves an attribute input after each text change. For a text feature, the text goes straight into
 * the TextShape being revised; any other field is passed to a SaveFieldTask. Only afterTextChanged
 * acts.
 */
package nl.nornemex.gomapforms.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import nl.nornemex.draw.figures.TextShape;
import nl.nornemex.gomapforms.logic.SketchLogic;

class ValueTextWatcher implements TextWatcher {
    final FormDetailBuilder builder;
    final EditText textField;

    ValueTextWatcher(FormDetailBuilder builder, EditText field) {
        this.builder = builder;
        textField = field;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // short cut voor "Tekst"; opslaan en klaar
        if (SketchLogic.getInstance().getRevisionEditor() instanceof TextShape) {
            TextShape text = (TextShape) SketchLogic.getInstance().getRevisionEditor();
            text.setText(editable.toString());
        } else {
            // A new task is started for every change, so each keystroke in a field triggers its
            // own save.
            SaveFieldTask task = new SaveFieldTask(builder);
            task.execute(new View[]{textField});
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignored
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignored
    }
}
