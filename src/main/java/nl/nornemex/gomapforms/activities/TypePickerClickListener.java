/*
 * Opens the type choice dialog when FormDetailBuilder's type field is clicked, listing the
 * builder's current typeOptions. The title names a line or a symbol according to hasLineSelection,
 * and TypeSelectedRunnable is handed over as the callback that applies the choice to
 * typeEditText's selection.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.FormHelper;

class TypePickerClickListener implements View.OnClickListener {
    final FormDetailBuilder formBuilder;

    TypePickerClickListener(FormDetailBuilder builder) {
        formBuilder = builder;
    }

    /**
     * toont een dialoog om het type te kiezen
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        FormHelper.showChoiceDialog(
                formBuilder.activity,
                formBuilder.hasLineSelection ? formBuilder.activity.getString(R.string.soort_isline) : formBuilder.activity.getString(R.string.soort_issymbol),
                formBuilder.typeOptions,
                formBuilder.typeEditText,
                false,
                new TypeSelectedRunnable(this)
        );
    }
}
