/*
 * Holds an SVG path's data string and turns it into a list of Transform points, each labelled with
 * the element's id, plus a list of key-value properties.
 */
package nl.nornemex.sketch;

import java.util.ArrayList;

import nl.nornemex.gomapforms.common.AppUtils;

/**
 * This class models an SVG path element.
 */
public class PathElement extends SvgNode {

  ArrayList properties;
  ArrayList points;
  private String data;

  public PathElement(ElementStyle style) {
    super(style);
    this.properties = new ArrayList();
    this.points = new ArrayList();
  }

  public void setData(String data) {
    this.data = data;

    // Points are parsed on every call and appended to the existing list, so a second setData keeps
    // the old points; each label is getId() as it is at this call.
    parsePoints(this.data);


  }

  private void parsePoints(String data) {
    Transform last = new Transform();
    // Segments are split on L, a leading M is dropped and each needs "x,y"; segments without a
    // comma are ignored. For example, "M 10,20 L 30,40 L 30,40" gives 10,20 and 30,40.
    String[] list = data.split("L");
    for (int i=0; i<list.length; i++) {
      Transform obj;

      String tmp = list[i].trim();
      String firstChar = AppUtils.safeSubstring(tmp, 0, 1).trim();
      if (firstChar.equals("M")) {
        tmp = AppUtils.substringFrom(tmp, 1).trim();
      }
      String[] coords = tmp.split(",");
      if (coords.length > 1) {
        String strX = coords[0].trim();
        String strY = coords[1].trim();

        obj = new Transform();
        float x = Float.valueOf(strX);
        float y = Float.valueOf(strY);

        // Skip points equal to the previous one
        if (last.getTranslateX() != x | last.getTranslateY() != y) {
          obj.setTranslation(x, y);
          obj.setLabel(getId());
          points.add(obj);
        }
        last = obj;
      }
    }
  }

  public String getData() {
    return this.data;
  }

  public ArrayList getPoints() {
    return this.points;
  }

  public void addProperty(String key, String value){
    Property property = new Property(key, value);
    this.properties.add(property);
  }

  public ArrayList getProperties() {
    return properties;
  }
}
