/*
 * Lists the kinds of sketch figure; fromName turns a stored name back into a constant by a linear
 * scan over values().
 */
package nl.nornemex.db.types;

/**
 * Kind of a stored sketch figure. The constant names are stored in Figures.figureType.
 */
public enum FigureType
{
	MultiLine,
	Symbol,
	Text,
	MeasurementBase,
	MeasurementLine;

	/**
	 * Exact, case-sensitive match on the constant name; unknown or null input returns null.
	 */
	public static FigureType fromName(String name)
	{
		// Calling name().equals(name) lets a null argument simply fail every comparison instead of
		// throwing.
		for (FigureType opt : FigureType.values())
			if (opt.name().equals(name))
				return opt;

		return null;
	}
}
