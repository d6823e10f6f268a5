/*
 * Six selection states; MeasurementSelection stores one as its mode.
 */
package nl.nornemex.draw.measurement;

public enum SelectionState
{
	NothingSelected, BaseOriginSelected, BaseDirectionSelected, MeasurablePointSelected, MeasurementLineSelected, MeasurementTextSelected
}
