package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.FormField;
import nl.nornemex.gomapforms.logic.FormLogic;
import nl.nornemex.gomapforms.logic.SketchLogic;

class ChildSendClickListener implements View.OnClickListener 
{
	/*
	 * Instance variables.
	 */
	final private FormOverviewFragment owner;
	
	/*
	 * Constructor.
	 */
	ChildSendClickListener( FormOverviewFragment anOwner )
	{
		// Store the arguments.
		this.owner = anOwner;
	}

	/**
	 * INVALID_POSITION means the button's row is no longer in the list. The position indexes the
	 * displayed-forms list, the same source loadChildForms gave the child adapter.
	 */
	@Override
	public void onClick( View aView )
	{
		// Haal de positie van de afgevuurde knop op.
		int position = this.owner.childFormsListView.getPositionForView(aView);
		if (position != ListView.INVALID_POSITION) {
			// Get the form first.
			ArrayList formList = this.owner.logicManager.getDisplayedForms(this.owner.archived); 
			if (formList != null) {
				// Get the form.
				FormLogic selectedForm = (FormLogic)formList.get( position );

				// Re-arrange the sketches.
				selectedForm.arrange();

				// Select the form.
		        AppLogic.getInstance().setSelectedForm(selectedForm, this.owner.archived);
		 
				// Get the first free-sketch attribute.
				FormField attributeField = null;
				// Takes the first Sketch attribute whose value is non-empty; attributes with an
				// empty value are skipped.
				for (Object entry : selectedForm.getAttributes()) {
					FormField attribute = (FormField)entry;
					if (attribute.getType() == AttributeType.Sketch && !attribute.getValue().equals( "" )) {
						attributeField = attribute;
						break;
					}
				}
				
				// Open the sketch of the attribute.
				if (attributeField != null) {
					AppLogic.getInstance().setListener(attributeField.getSketchController());
			        SketchLogic.getInstance().editSketch( attributeField );
				}
			}
		}
	}
}
