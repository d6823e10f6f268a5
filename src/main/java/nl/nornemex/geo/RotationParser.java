package nl.nornemex.geo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the rotation angle from a rotate(angle, cx, cy) transform string.
 * 
 */
public class RotationParser {
    // pattern that matches the numbers in a rotate(...) string
    private static Pattern rotatePattern =
       Pattern.compile("\\s*rotate\\s*\\(\\s*(-?\\d*(?:\\.\\d*)?)\\s*,\\s*"
                + "(\\d*(?:\\.\\d*)?)\\s*,\\s*(\\d*(?:\\.\\d*)?)\\s*\\).*");
    
    /**
     * Returns the angle or 0 for null or non-matching input. Only the angle may be negative. An
     * empty angle, as in "rotate(,1,2)", makes parseFloat throw NumberFormatException.
     */
    public static float parseRotationAngle(String svgRotateDef) {
        String angleString = "0";
        if (svgRotateDef != null) {
            Matcher m = rotatePattern.matcher(svgRotateDef);
            if (m.find()) {
                angleString = m.group(1);
            }
        }
        return Float.parseFloat(angleString);
    }
}
