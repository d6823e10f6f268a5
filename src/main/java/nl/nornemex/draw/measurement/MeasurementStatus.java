/*
 * Five status values, declared in order from NoBase to AllPointsAreMeasured.
 */
package nl.nornemex.draw.measurement;

public enum MeasurementStatus
{
	NoBase, BaseHasOrigin, NoPointsAreMeasured, NotAllPointsAreMeasured, AllPointsAreMeasured;
}
