/*
 * Keeps each copy-source entry's selected flag in step with the checkboxes of the source dialog
 * from showCopySourceDialog, so showCopyTargetDialog and startCopySketches can later count the
 * checked entries.
 */
package nl.nornemex.gomapforms.activities;

import android.content.DialogInterface;

import java.util.List;

import nl.nornemex.gomapforms.logic.FormTemplateSelection;

class CopySourceCheckListener implements DialogInterface.OnMultiChoiceClickListener 
{
	/*
	 * Instance variables.
	 */
	final FormOverviewFragment owner;
	/**
	 * Same order as the dialog rows, so the checkbox index picks the matching entry directly.
	 */
	final List entries;

	/*
	 * Constructor.
	 */
	CopySourceCheckListener( FormOverviewFragment anOwner, List entryList )
	{
		this.owner = anOwner;
		this.entries = entryList;
	}
	
	/*
	 * Interface methods.
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnMultiChoiceClickListener#onClick(android.content.DialogInterface, int, boolean)
	 */
	@Override
	public void onClick( DialogInterface dialog, int which, boolean isChecked )
	{
		((FormTemplateSelection)this.entries.get( which )).selected = isChecked;
	}
}
