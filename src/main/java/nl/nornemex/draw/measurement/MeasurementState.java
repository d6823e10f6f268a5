package nl.nornemex.draw.measurement;

import android.graphics.PointF;

import java.util.List;

import nl.nornemex.draw.figures.Marker;

/**
 * Holds the tool's lists and selected marker; the fields have no accessors.
 */
class MeasurementState
{
	List<PointF> lines;
	List<PointF> points;
	Marker selected;
	int selectedCount;
	List<PointF> texts;
	public List selectionList;
	final MeasurementTool owner;

	MeasurementState( MeasurementTool _tool )
	{
		owner = _tool;
	}
}
