/*
 * Click handler that points the owning MeasurementTool's keypad at either the parallel or the
 * perpendicular field, by writing the tool's package-visible fields directly.
 */
package nl.nornemex.draw.measurement;

import android.view.View;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.BaseApplication;

class MeasurementModeListener implements View.OnClickListener
{
	final MeasurementTool owner;

	MeasurementModeListener( MeasurementTool _tool )
	{
		owner = _tool;
	}

	@Override
	public void onClick( final View v )
	{
		// Runs before focusedField and keypadInput are replaced, so it acts on whatever was in
		// focus before this click.
		owner.confirmKeypadInput( );
		owner.keypadContainer.setVisibility( View.VISIBLE );

		// Each case loads that field's text, or an empty string when the text is null, clears
		// keypadRemainder and tints the keypad in that field's colour. Any other view id changes
		// none of these but still shows the keypad and reapplies the input.
		switch ( v.getId( ) )
		{
			case R.id.drawingEditorParallelMeasurement:
				owner.pendingFieldId = R.id.drawingEditorParallelMeasurement;
				owner.focusedField = owner.parallelField;
				owner.keypadInput = owner.parallelField.getText( ) == null ? "" : owner.parallelField.getText( ).toString( );
				owner.keypadRemainder = "";
				owner.keypadContainer.setBackgroundColor( BaseApplication.getInstance( ).getResources( ).getColor( R.color.parallelColor ) );
				break;
			case R.id.drawingEditorPerpendicularMeasurement:
				owner.pendingFieldId = R.id.drawingEditorPerpendicularMeasurement;
				owner.focusedField = owner.perpField;
				owner.keypadInput = owner.perpField.getText( ) == null ? "" : owner.perpField.getText( ).toString( );
				owner.keypadRemainder = "";
				owner.keypadContainer.setBackgroundColor( BaseApplication.getInstance( ).getResources( ).getColor( R.color.perpendicularColor ) );
				break;
		}
		owner.applyKeypadInput( );
	}
}
