package nl.nornemex.draw.measurement;

import java.util.List;

import nl.nornemex.draw.figures.Marker;

/**
 * Holds the tool's lists and selected marker; the fields have no accessors, and the lists are
 * untyped.
 */
class MeasurementState
{
	List lines;
	List points;
	Marker selected;
	int selectedCount;
	List texts;
	public List selectionList;
	final MeasurementTool owner;

	MeasurementState( MeasurementTool _tool )
	{
		owner = _tool;
	}
}
