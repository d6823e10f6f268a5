/*
 * Makes the clicked parent form the selection in AppLogic for the current mode, then redraws the
 * parent list, fills the detail fields and rebuilds the child list. onParentItemLongClick and
 * confirmDelete also call it directly to select an item before acting on it.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.AdapterView;

import nl.nornemex.gomapforms.logic.FormLogic;

class ParentItemClickListener implements AdapterView.OnItemClickListener 
{
	/*
	 * Instance variables.
	 */
	final private FormOverviewFragment owner;
	
	/*
	 * Constructor.
	 */
	ParentItemClickListener( FormOverviewFragment anOwner )
	{
		// Store the arguments.
		this.owner = anOwner;
	}

	@Override
	public void onItemClick( AdapterView aParent, View aView, int anIndex, long anId )
	{
		// Het gekozen item.
		FormLogic formLogic = (FormLogic)aParent.getItemAtPosition(anIndex);
		this.owner.logicManager.setFormList(formLogic, this.owner.archived);
		
		// Teken de lijsten opnieuw.
		this.owner.parentAdapter.notifyDataSetChanged();
		this.owner.showFormDetails(formLogic);
		this.owner.loadChildForms();
	}
}
