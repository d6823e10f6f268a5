/*
 * When OK is pressed in the source dialog, hands the copy info and the source entries on to the
 * target-choice dialog. The checked flags on those entries have already been set by
 * CopySourceCheckListener.
 */
package nl.nornemex.gomapforms.activities;

import android.content.DialogInterface;

import java.util.List;

import nl.nornemex.gomapforms.logic.ListPair;

class CopySourceConfirmListener implements DialogInterface.OnClickListener 
{
	/*
	 * Instance variables.
	 */
	final FormOverviewFragment owner;
	final ListPair copyInfo;
	final List selectedEntries;

	/*
	 * Konstructor.
	 */
	CopySourceConfirmListener( FormOverviewFragment formOverviewFragment, ListPair aCopyInfo, List entryList )
	{
		// Store the arguments.
		this.owner = formOverviewFragment;
		this.copyInfo = aCopyInfo;
		this.selectedEntries = entryList;
	}

	/**
	 * The button index is not used, since this listener is only registered as the positive button.
	 */
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		// Show the target list.
		this.owner.showCopyTargetDialog( this.copyInfo, this.selectedEntries );
	}
}
