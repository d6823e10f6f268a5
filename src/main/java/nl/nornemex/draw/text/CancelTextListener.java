/*
 * Handles the Cancel button of the text dialog by only refreshing the editor, adding nothing to
 * the drawing.
 */
package nl.nornemex.draw.text;

import android.content.DialogInterface;

class CancelTextListener implements DialogInterface.OnClickListener {

  final TextTool owner;

  CancelTextListener(TextTool owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.editor.refresh();
  }
}
