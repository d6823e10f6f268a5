/*
 * Stores a point taken from a two-point path string, keeping the end point after the L command; x
 * and y start at 0.
 */
package nl.nornemex.sketch;

import nl.nornemex.gomapforms.common.AppUtils;

/**
 * This class models the attribute container for an SVG Position
 */
public class Position extends SvgNode {

  private float x = 0f;
  private float y = 0f;

  public Position(ElementStyle style) {
    super(style);
  }

  public void parse(String text) {
    // For "M 1,2 L 3,4" the part after the first L gives x 3 and y 4; any exception is printed and
    // leaves x and y unchanged.
    try {
      int pos2 = text.indexOf("L");

      String text2 = AppUtils.substringFrom(text, pos2+1);

      String text1 = AppUtils.safeSubstring(text, 0, pos2).trim();

      int pos1 = text1.indexOf("M");
      text1 = AppUtils.substringFrom(text1, pos1+1).trim();

      String[] vals1 = text1.split(",");

      String[] vals2 = text2.split(",");

      float x = Float.valueOf(vals2[0].trim());
      float y = Float.valueOf(vals2[1].trim());

      this.x = x;
      this.y = y;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }
}
