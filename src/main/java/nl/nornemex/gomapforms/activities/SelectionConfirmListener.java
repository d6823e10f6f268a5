/*
 * Dialog confirm handler that passes the list pair, the item list and the checked-id array
 * captured at construction to the fragment's startCopySketches.
 */
package nl.nornemex.gomapforms.activities;

import android.content.DialogInterface;

import java.util.List;

import nl.nornemex.gomapforms.logic.ListPair;

class SelectionConfirmListener implements DialogInterface.OnClickListener {
  final FormOverviewFragment activity;
  final ListPair itemSource;
  final List items;
  final long[] checkedIds;

  SelectionConfirmListener(FormOverviewFragment fragment, ListPair source, List array, long[] ids) {
    this.activity = fragment;
    this.itemSource = source;
    this.items = array;
    this.checkedIds = ids;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // checkedIds is passed as the same array reference, so any changes made to it before the click
    // are what startCopySketches receives.
    this.activity.startCopySketches(this.itemSource, this.items, this.checkedIds);
  }
}
