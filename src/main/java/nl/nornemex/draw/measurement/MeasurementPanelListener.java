/*
 * Dialog callback that calls the owner's editor with onMeasuredMeasured(null) only when the user
 * confirms; a cancel does nothing.
 */
package nl.nornemex.draw.measurement;

import nl.nornemex.gomapforms.common.AlertCallback;

class MeasurementPanelListener extends AlertCallback
{
	final MeasurementTool owner;

	MeasurementPanelListener( MeasurementTool _tool )
	{
		owner = _tool;
	}

	@Override
	public void onConfirm( boolean ok )
	{
		if ( ok )
		{
			owner.editor.onMeasuredMeasured( null );
		}
	}
}
