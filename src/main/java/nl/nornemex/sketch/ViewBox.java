/*
 * Parses an SVG viewBox of four space-separated integers, exposing only minX and height.
 */
package nl.nornemex.sketch;

/**
 * This class models an SVG viewBox attribute.
 */
public class ViewBox extends SvgNode {

  int minX = 101600000;
  int minY = 450400000;
  int width = 102000000;
  int height = 450700000;

  private String text;

  public ViewBox(ElementStyle style) {
    super(style);
  }

  public void parse(String text) {
    this.text = text;

    // Values are assigned in order, so "0 0 100 x" updates the first three and keeps the default
    // height; a decimal value also throws NumberFormatException, which is ignored.
    try {
      String[] vals = text.split(" ");
      minX = Integer.valueOf(vals[0].trim());
      minY = Integer.valueOf(vals[1].trim());
      width = Integer.valueOf(vals[2].trim());
      height = Integer.valueOf(vals[3].trim());
    } catch (NumberFormatException e) {

    }
  }

  public int getMinX() {
    return minX;
  }

  public int getHeight() {
    return height;
  }
}
