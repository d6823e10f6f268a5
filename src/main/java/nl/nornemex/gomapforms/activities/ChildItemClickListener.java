package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.AdapterView;

import nl.nornemex.gomapforms.logic.FormLogic;

class ChildItemClickListener implements AdapterView.OnItemClickListener 
{
	/*
	 * Instance variables.
	 */
	final private FormOverviewFragment owner;
	
	/*
	 * Constructor.
	 */
	ChildItemClickListener( FormOverviewFragment anOwner )
	{
		// Store the arguments.
		this.owner = anOwner;
	}

	/**
	 * Hands the clicked form to the logic manager, then redraws the child rows so the change
	 * shows.
	 */
	@Override
	public void onItemClick( AdapterView aParent, View aView, int anIndex, long anId )
	{
		// De werkbon waarop is geklikt.
		FormLogic clickedForm = (FormLogic)aParent.getItemAtPosition(anIndex);

		// Geef de werkbon door en teken de lijst opnieuw.
		this.owner.logicManager.openForm(clickedForm, this.owner.archived);
		this.owner.childAdapter.notifyDataSetChanged();
	}
}
