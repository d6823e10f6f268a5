/*
 * Names the two measurement directions and finds one by its exact constant name.
 */
package nl.nornemex.db.types;

public enum MeasurementDirection
{
	Parallel,
	Perpendicular;

	private String typeName = "MeasurementDirection";

	public static MeasurementDirection fromName(String name)
	{
		for (MeasurementDirection opt : MeasurementDirection.values())
			if (opt.name().equals(name))
				return opt;

		// Unmatched, differently cased or null names return null, unlike valueOf, which throws.
		return null;
	}
}
