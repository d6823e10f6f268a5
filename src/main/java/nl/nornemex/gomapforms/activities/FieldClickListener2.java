/*
 * Handles a click on a form field's edit text. When typed input is switched off and the field has
 * a value, a list of possible values or a date/time type, it passes the click to
 * FormHelper.onFieldClick. A flag tells it whether the field is read-only or disabled.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.EditText;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.logic.FormField;
import nl.nornemex.gomapforms.logic.FormHelper;

class FieldClickListener2 implements View.OnClickListener {

    final FormDetails details;

    final	EditText editText;

    FieldClickListener2(FormDetails details, EditText editText) {

        this.details	= details;

        this.editText	= editText;

    }



    @Override
    public void onClick(View v) {

        FormField field = details.findFieldByKey((String)v.getTag());

        if(field == null)

            return;



        boolean isEnabled;

        boolean hasValue;

        boolean isDateTime;

        boolean hasPossibleValues;



        // Check if typed input is allowed

        isEnabled = editText.getKeyListener() != null;

        hasValue = !field.getValue().equals("");

        isDateTime = field.getType() == AttributeType.DateTime;

        hasPossibleValues = (field.getValues().length == 0 ? false : true);



        // A null key listener is how typed input is disabled, so clicks on fields that accept
        // typing are ignored here.
        if(!isEnabled)

        {

            if(hasValue || hasPossibleValues || isDateTime)

            {



                boolean openDialog = field.isReadOnly() | field.isDisabled();

                View et = field.findEditTextForParent(details.inputViews);



                FormHelper.onFieldClick(details, field, (EditText)v, openDialog, et);

            }

        }

    }

}
