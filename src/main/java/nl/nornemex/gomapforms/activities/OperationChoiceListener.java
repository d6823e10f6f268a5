/*
 * Runs the operation picked in the long-click choice dialog when OK is pressed. It reads the
 * owner's selectedOption, which showOperationChoice presets to delete and SketchChoiceListener
 * updates on each tap. It then replays the stored list item arguments into copyFreeSketch or
 * confirmDelete.
 */
package nl.nornemex.gomapforms.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import nl.nornemex.gomapforms.R;

class OperationChoiceListener implements DialogInterface.OnClickListener 
{
	/*
	 * Instance variables.
	 */
	final FormOverviewFragment owner;
	final AdapterView adapterView;
	final View itemView;
	final int position;
	final long itemId;

	/*
	 * Constructor.
	 */
	OperationChoiceListener( FormOverviewFragment anOwner, AdapterView aParent, View aView, int anIndex, long anId )
	{
		// Store the arguments.
		this.owner = anOwner;
		this.adapterView = aParent;
		this.itemView = aView;
		this.position = anIndex;
		this.itemId = anId;
	}

	/*
	 * Interface methods.
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		// String resource ids work as case labels because they are compile-time int constants in
		// R. Any other value falls through and does nothing.
		switch (this.owner.selectedOption) {
		case R.string.alert_copy_order_sketches:
			this.owner.copyFreeSketch( this.adapterView, this.itemView, this.position, this.itemId );
			break;
		case R.string.alert_delete_order:
			this.owner.confirmDelete( this.adapterView, this.itemView, this.position, this.itemId );
			break;
		}
	}
}
