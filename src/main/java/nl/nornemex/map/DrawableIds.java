/*
 * Integer drawable resource IDs; OverlayView decodes the pin and shoes bitmaps from them.
 */
package nl.nornemex.map;

public final class DrawableIds {
    public static final int ic_launcher = 2130837609;
    public static final int pin = 2130837639;
    public static final int shoes = 2130837644;
}
