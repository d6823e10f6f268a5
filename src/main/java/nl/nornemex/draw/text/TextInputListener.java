/*
 * Handles the OK button of the text dialog: reads the typed text from the dialog layout and places
 * it at the stored touch point as a TextAction, which is applied and pushed onto the history.
 */
package nl.nornemex.draw.text;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.view.View;
import android.widget.EditText;

import nl.nornemex.draw.history.HistoryManager;
import nl.nornemex.gomapforms.R;

class TextInputListener implements DialogInterface.OnClickListener {

  final View view;
  final PointF point;
  final TextTool owner;

  TextInputListener(TextTool owner, View view, PointF point) {
    this.owner = owner;
    this.view = view;
    this.point = point;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EditText text = (EditText) view.findViewById(R.id.drawGetTextValueEditText);
    String textString = text.getText().toString();

    // An empty entry creates no text shape and no history step, but the editor is still refreshed
    // below.
    if (textString != null && textString.length() != 0 ) {
      TextAction action = new TextAction(owner.drawing.getDrawing(), point, textString);
      action.markApplied();
      HistoryManager.getInstance().push(action);
    }

    owner.editor.refresh();
  }
}
