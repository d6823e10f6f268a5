/*
 * Receives the answer of the delete warning shown by confirmDelete. Only on confirmation does it
 * pass the form and the fragment's archived flag to AppLogic.moveFormToParent.
 */
package nl.nornemex.gomapforms.activities;

import nl.nornemex.gomapforms.common.AlertCallback;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.FormLogic;

class DeleteOrderCallback extends AlertCallback 
{
	/*
	 * Instance variables.
	 */
	final FormOverviewFragment owner;
	final FormLogic formItem;

	/*
	 * Constructor.
	 */
	DeleteOrderCallback( FormOverviewFragment anOwner, FormLogic aFormItem )
	{
		// Store the arguments.
		this.owner = anOwner;
		this.formItem = aFormItem;
	}

	
	/*
	 * Callback methods.
	 */
	@Override
	public void onConfirm( boolean isConfirmed )
	{
		// Declining leaves the form and the lists unchanged.
		if (isConfirmed) {
			// Verwijder hem.
			AppLogic.getInstance().moveFormToParent(this.formItem, this.owner.archived);
		}
	}
}
