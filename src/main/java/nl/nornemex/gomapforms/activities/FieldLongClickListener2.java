package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.EditText;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.FormField;
import nl.nornemex.gomapforms.logic.FormHelper;

class FieldLongClickListener2 implements View.OnLongClickListener {

    final FormDetails details;

    final	EditText editText;

    FieldLongClickListener2(FormDetails details, EditText editText) {

        this.details	= details;

        this.editText	= editText;

    }



    // Specifies the behaviour when the user longclicks on a textbox or lookup in the interface.

    // Each android control has a KeyListener set which can be saved, set or cleared (set to null).

    // A control that accepts typed input has a keylistener set.



    // if the keylistener is set :



    //    if a value is present, the field is a date/time or the attribute has possible values set

    //       hide the keyboard and save and clear the keylistener

    // else

    //    if the field is editable or has none of these,

    //       set the keylistener back to the previously saved keylistener and show the keyboard



    // Without a keylistener the dialog of the field is shown.



    @Override
    public boolean onLongClick(View v) {

        FormField field = details.findFieldByKey((String)v.getTag());

        if(field == null)

            return false;



        // Raised for the whole long press and lowered at the end. An exception in between would
        // leave it raised.
        details.suppressDialog = true;



        boolean isEnabled;

        boolean hasValue;

        boolean isDateTime;

        boolean hasPossibleValues;

        boolean disableDialog;



        // Give the editText focus

        editText.requestFocus();



        // Read before any toggle below. The dialog check further down reads the listener again
        // after the toggle.
        isEnabled = editText.getKeyListener() != null;

        hasValue = !field.getValue().equals("");

        isDateTime = field.getType() == AttributeType.DateTime;

        hasPossibleValues = (field.getValues().length == 0 ? false : true);

        // Editable fields get typing back on a long press even when they have a value or choices.
        disableDialog = field.isEditable();



        // When typing is on, a long press turns it off for fields that can use a dialog. When
        // typing is off, it turns it back on for the other fields.
        if(isEnabled)

        {

            // Check if a dialog should be shown

            if(hasValue || hasPossibleValues || isDateTime)

            {

                AppUtils.showKeyboard(details, v, false);



                // Disable typed input

                details.savedKeyListener = ((EditText)v).getKeyListener();

                editText.setKeyListener(null);

            }

        }

        else

        {

            if(disableDialog || !(hasValue || hasPossibleValues || isDateTime))

            {

                // Put back keylistener and show keyboard

                ((EditText) v).setKeyListener(details.savedKeyListener);

                AppUtils.showKeyboard(details, v, true);

            }



        }



        // Open the dialog when the field takes no typed input

        if(((EditText)v).getKeyListener() == null)

        {

            // Reached in the same long press that just removed the key listener, so the dialog
            // opens at once.
            boolean openDialog = field.isReadOnly() | field.isDisabled();

            View et = field.findEditTextForParent(details.inputViews);



            FormHelper.onFieldClick(details, field, (EditText)v, openDialog, et);



        }



        details.suppressDialog = false;



        // Returning false leaves the long press unconsumed, so the view's click handling can still
        // run on release.
        return false;

    }

}
