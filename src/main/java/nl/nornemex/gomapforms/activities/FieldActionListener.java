/*
 * Handles a click on a field's action button. It looks up the field by the view's tag, makes it
 * the focused and pending field and updates the help text. It then saves a sketch field directly
 * or, for a binary field, opens a choice dialog of image actions.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.FormField;

class FieldActionListener implements View.OnClickListener {
    final FormDetails details;

    FieldActionListener(FormDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {

        FormField field = details.findFieldByKey((String) v.getTag());
        if (field == null)
            return;

        details.focusedKey = field.getTemplateAttribute().getKey();
        AppLogic.getInstance().setHelpText(details.focusedKey);

        AppLogic.getInstance().setCurrentAttribute(field);
        // pendingField is the field that dialog listeners, such as the clear-image one, later act
        // on.
        details.pendingField = field;

        if (field.getType() == AttributeType.Sketch) {
            details.saveFieldValue(field);
        } else {

            if (details.pendingField.getType() == AttributeType.Binary) {

                String str_takePhoto = details.getString(R.string.dialog_KiesAfbeelding);
                String str_selectPhoto = details.getString(R.string.dialog_Maak_foto);
                String str_delete = details.getString(R.string.dialog_Verwijderen);
                String str_sketch_label = details.getString(R.string.dialog_Handtekening);
                String[] dialogChoices = {str_takePhoto, str_selectPhoto, str_sketch_label, str_delete};

                // A null text is replaced by an empty string so that later equals checks on it do
                // not fail.
                if (null == details.pendingField.getText())
                    details.pendingField.setText("");

                String[] visibleChoices;
                // With a thumbnail present, visibleChoices stays empty. Without one it holds only
                // the fourth choice. Both arrays go to showChoiceDialog.
                if (details.pendingField.getThumbnail() != null) {
                    visibleChoices = new String[0];
                } else {
                    visibleChoices = new String[1];
                    visibleChoices[0] = dialogChoices[3];
                }

                details.showChoiceDialog(details, dialogChoices, visibleChoices);
            }
        }
    }
}
