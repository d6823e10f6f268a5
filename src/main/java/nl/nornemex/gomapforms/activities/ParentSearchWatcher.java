package nl.nornemex.gomapforms.activities;

import android.text.Editable;
import android.text.TextWatcher;

/*
 * Listen to changes in the search text.
 */
class ParentSearchWatcher implements TextWatcher 
{
	/*
	 * Instance variables.
	 */
	final FormOverviewFragment owner;

	
	/*
	 * Constructor.
	 */
	ParentSearchWatcher( FormOverviewFragment anOwner )
	{
		// Store the argument.
		this.owner = anOwner;
	}

	
	/*
	 * Interface methods.
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) 
	{		
	}

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) 
	{		
	}

	/**
	 * Filters whichever adapter the parent list holds at that moment. Clearing the text in
	 * toggleSearch also ends up here and refilters with an empty query.
	 */
	@Override
	public void afterTextChanged( Editable s) 
	{
		// Filter the parent list adapter with the search text.
		((FormOverviewAdapter)this.owner.parentFormsListView.getAdapter()).getFilter().filter( s );
	}
}
