package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.AdapterView;

/*
 * Handle a long click on a parent form.
 */
class ParentItemLongClickListener implements AdapterView.OnItemLongClickListener 
{
	/*
	 * Instance variables.
	 */
	final private FormOverviewFragment owner;
	
	/*
	 * Constructor.
	 */
	ParentItemLongClickListener( FormOverviewFragment anOwner )
	{
		// Store the arguments.
		this.owner = anOwner;
	}

	/**
	 * Forwards to the fragment, which also decides whether the long press is consumed.
	 */
	@Override
	public boolean onItemLongClick( AdapterView aParent, View aView, int anIndex, long anId )
	{
		// Invoke the handler.
		return this.owner.onParentItemLongClick( aParent, aView, anIndex, anId );
	}
}
