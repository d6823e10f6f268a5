/*
 * Turns a color string into an Android color int. The lowercased string is first looked up through
 * AppUtils.getIndex, then matched against an rgb(r, g, b) pattern, and black is returned with a
 * logged error when neither yields a value.
 */
package nl.nornemex.sketch;

import android.graphics.Color;
import android.util.Log;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.nornemex.gomapforms.common.AppUtils;

public class ColorParser {
    private static Pattern RGB_PATTERN = Pattern.compile("rgb" + "[ \t\r\n]*" + "\\(" + "[ \t\r\n]*([0-9]*)[ \t\r\n]*,[ \t\r\n]*([0-9]*)[ \t\r\n]*,[ \t\r\n]*([0-9]*)[ \t\r\n]*" + "\\)");

    public static Integer parseColor(String s) {
        s = s.toLowerCase(Locale.US);
        Integer color = AppUtils.getIndex(s);

        if (color == null) {
            Matcher m = RGB_PATTERN.matcher(s);
            // find() accepts the rgb form anywhere in the string; empty or oversized numbers make
            // parseInt throw, which leads to the black fallback.
            if (m.find()) {
                try {
                    color = Color.rgb(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                            Integer.parseInt(m.group(3)));
                } catch (java.lang.NumberFormatException ex) {
                    color = null;
                }
            }
        }

        if (color == null) {
            Log.e("SVGColorParser", "Unrecognised color code: " + s);
            color = Color.rgb(0, 0, 0);
        }

        return color;
    }
}
