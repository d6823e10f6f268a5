/*
 * Reacts to focus changes on an attribute input built by FormDetailBuilder and finds the matching
 * line or symbol item through the builder's findField, using the field's tag. When the field loses
 * focus, its content goes to a SaveFieldTask and the key listener the builder stashed is put back.
 * When it gains focus, the input type is set from the attribute type. For fields with list values,
 * a non-empty minimum or a date, typing is switched off and a picker opens through FormHelper. The
 * builder's savedKeyListener, headerLayout, loading and suppressEvents are state shared with the
 * other listeners.
 */
package nl.nornemex.gomapforms.activities;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.logic.FormHelper;
import nl.nornemex.gomapforms.logic.FormItem;
import nl.nornemex.gomapforms.logic.LineAttributeField;
import nl.nornemex.gomapforms.logic.SymbolAttributeItem;

/**
 * slaat een invoerveld op bij focusverlies en opent bij focus zo nodig een keuzedialoog
 */
class FocusChangeHandler implements View.OnFocusChangeListener {

    final FormDetailBuilder builder;
    final EditText textField;

    FocusChangeHandler(FormDetailBuilder builder, EditText field) {
        this.builder = builder;
        textField = field;
    }

    /**
     * slaat op of opent de dialog
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // createTextField set the tag to the item's value, and hasLineSelection decides whether
        // line or symbol items are searched. When nothing matches, findField returns null, both
        // instanceof tests below are false and focus changes do nothing.
        FormItem item = builder.findField(builder.hasLineSelection, (String) textField.getTag());

        boolean check = (item instanceof LineAttributeField | item instanceof SymbolAttributeItem);

        if (check) {

            if (!hasFocus) {

                // sla de aanpassingen op
                SaveFieldTask task = new SaveFieldTask(builder);

                task.execute(new View[]{textField});

                // savedKeyListener is a single builder field shared by all inputs, so this
                // restores the listener stashed most recently by any field; while it is still
                // null, no listener is set.
                if (builder.savedKeyListener != null) {
                    textField.setKeyListener(builder.savedKeyListener);
                }
            } else {

                // heeft standaard waarde, is date of heeft lijstsource?
                final boolean hasDefault = !item.getMinimum().equals("");
                final boolean isDate = item.getType() == AttributeType.DateTime;
                final boolean hasItems = item.getValues().length != 0;
                // showForm hides the header for a text feature and showSymbolPanel hides it too,
                // so pickers only open while a line or symbol form is on screen.
                boolean isExpanded = builder.headerLayout.getVisibility() == View.VISIBLE;

                // Same type-to-input mapping as createTextField, reapplied on every focus gain;
                // other types keep their current input type.
                if (item.getType() == AttributeType.DateTime) {
                    textField.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (item.getType() == AttributeType.Float) {
                    textField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else if (item.getType() == AttributeType.Integer) {
                    textField.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (item.getType() == AttributeType.String) {
                    textField.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                // open een data-picker
                if ((hasItems || hasDefault || isDate) && (isExpanded)) {
                    // The key listener is removed so the keyboard cannot edit the field and the
                    // value can only come from the picker; focus loss restores it.
                    builder.savedKeyListener = textField.getKeyListener();
                    textField.setKeyListener(null);

                    // showForm and TypeSelectedRunnable keep loading true while rows are rebuilt,
                    // so focus moving during a rebuild opens no dialog.
                    if (!builder.loading && !builder.suppressEvents) {
                        boolean required = item.getMandatory();
                        FormHelper.onFieldClick(builder.activity, item, textField, required, null);
                    }
                }
            }
        }
    }

}
