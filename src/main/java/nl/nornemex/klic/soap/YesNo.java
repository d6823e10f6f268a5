package nl.nornemex.klic.soap;

/**
 * Boolean-like enum whose constants Nee and Ja are looked up by exact name.
 */
public enum YesNo {
    Nee,
    Ja;

    private String typeName = "EisVoorzorgEnum";

    /**
     * Compares case-sensitively against each constant's name; returns null when no constant
     * matches, including for null input.
     */
    public static YesNo fromName(String name) {
        for (YesNo e : YesNo.values()) {
            if (e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }
}
