/*
 * Tracks check changes in a multi-choice dialog in an id array with one slot per dialog item,
 * which holds the matching child form's id while that item is checked.
 */
package nl.nornemex.gomapforms.activities;

import android.content.DialogInterface;

import java.util.List;

import nl.nornemex.gomapforms.logic.FormLogic;
import nl.nornemex.gomapforms.logic.ListPair;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
  final FormOverviewFragment activity;
  final long[] checkedIds;
  final ListPair itemSource;

  MultiChoiceListener(FormOverviewFragment fragment, long[] ids, ListPair source) {
    this.activity = fragment;
    this.checkedIds = ids;
    this.itemSource = source;
  }

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    // Checking item 2 stores the id of entry 2 of the pair's second list in slot 2, and unchecking
    // writes 0 there, so 0 marks an unselected slot.
    if (isChecked) {
      List childList = this.itemSource.getSecondList();
      long childId = ((FormLogic) childList.get(which)).getId();
      this.checkedIds[which] = childId;
    } else {
      this.checkedIds[which] = 0;
    }
  }
}
