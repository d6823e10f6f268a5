/*
 * Lists the states a form or sketch can have; fromName maps a stored constant name back to its
 * constant.
 */
package nl.nornemex.db.types;

/**
 * State of a form or sketch. The constant names are stored in the database (Forms.overallState,
 * Forms.state, Sketches.state), so they must not be renamed.
 */
public enum FormState
{
	Complete,
	CompleteDoNottUpload,
	Uploadable,
	Uploaded,
	ValidationError;

	/**
	 * Exact, case-sensitive match on the constant name; unknown or null input returns null.
	 */
	public static FormState fromName(String name)
	{
		// Linear scan by exact name, so a stored name that matches no constant, such as one from a
		// renamed constant, returns null.
		for (FormState opt : FormState.values())
			if (opt.name().equals(name))
				return opt;

		return null;
	}
}
