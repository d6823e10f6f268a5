/*
 * Applies the type chosen in the type dialog to the selected line or symbol, restyles it on the
 * drawing inside a batch and rebuilds the attribute form for the new type.
 */
package nl.nornemex.gomapforms.activities;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.LineTemplateWrapper;
import nl.nornemex.gomapforms.logic.SketchLogic;
import nl.nornemex.gomapforms.logic.SymbolTemplateWrapper;

class TypeSelectedRunnable implements Runnable {
    final TypePickerClickListener clickListener;

    TypeSelectedRunnable(TypePickerClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void run() {
        AppLogic app = AppLogic.getInstance();
        // The chosen index is read from typeEditText's formDetailsValueTag tag, which must be set
        // and parse as an integer. Example: i = 2 shows typeOptions[2] and applies the key
        // typeValues[2], which configureTypeField keeps aligned.
        int i = Integer.valueOf(clickListener.formBuilder.typeEditText.getTag(R.id.formDetailsValueTag).toString());

        clickListener.formBuilder.typeEditText.setText(clickListener.formBuilder.typeOptions[i]);

        app.getDrawingCache().getDrawing().beginBatch();

        if (clickListener.formBuilder.hasLineSelection) {
            clickListener.formBuilder.lineSelection.setLine(clickListener.formBuilder.typeValues[i]);
            // The template is looked up with the same key and cast to LineTemplateWrapper before
            // its stroke style is applied.
            LineTemplateWrapper lineTemplate = (LineTemplateWrapper) AppLogic.getInstance().getListener().getLineElements().get(clickListener.formBuilder.typeValues[i]);
            SketchLogic.getInstance().applyStrokeStyle(lineTemplate);
            app.getDrawingCache().getDrawing().endBatch();
            // The error message is read after the line change, so it reflects the new type.
            clickListener.formBuilder.typeEditText.setError(clickListener.formBuilder.lineSelection.getErrorMessage());
        } else if (clickListener.formBuilder.hasSymbolSelection) {
            clickListener.formBuilder.symbolSelection.changeSymbol(clickListener.formBuilder.typeValues[i]);
            SymbolTemplateWrapper symbolTemplateWrapper = (SymbolTemplateWrapper) AppLogic.getInstance().getListener().getSymbolElements().get(clickListener.formBuilder.typeValues[i]);
            SketchLogic.getInstance().applySvgSymbol(symbolTemplateWrapper);
            app.getDrawingCache().getDrawing().endBatch();
            clickListener.formBuilder.typeEditText.setError(clickListener.formBuilder.symbolSelection.getErrorMessage());
        }

        // loading stays true during the rebuild so focus changes while old rows are removed open
        // no picker, and buildFormRows revalidates the items for the new type.
        clickListener.formBuilder.loading = true;
        clickListener.formBuilder.buildFormRows();
        clickListener.formBuilder.loading = false;
    }
}
