/*
 * Turns the tapped row of the operation-choice dialog into a string resource id stored in the
 * owner's selectedOption, which OperationChoiceListener reads when OK is pressed.
 */
package nl.nornemex.gomapforms.activities;

import android.content.DialogInterface;

class SketchChoiceListener implements DialogInterface.OnClickListener 
{
	/*
	 * Instance variables.
	 */
	final FormOverviewFragment owner;
	final int[] options;

	/*
	 * Constructor.
	 */
	SketchChoiceListener( FormOverviewFragment anOwner, int[] optionIds )
	{
		// Store the arguments.
		this.owner = anOwner;
		this.options = optionIds;
	}

	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		this.owner.selectedOption = this.options[which];
	}

}
