package nl.nornemex.sketch;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.gomapforms.common.AppUtils;

/**
 * This class models an SVG group element
 */
public class Group extends SvgNode {

  /**
   * Stays null until addChild runs, so getChildren returns null for an empty group.
   */
  private List children;
  Transform transform;
  ArrayList properties;

  public Group(ElementStyle style) {
    super(style);
    this.transform = new Transform();
    this.properties = new ArrayList();
  }

  public List getChildren() {
    return children;
  }

  public void addChild(SvgNode node) {
    if (children == null) {
      children = new ArrayList();
    }
    children.add(node);
  }

  public void addProperty(String key, String value){
    Property property = new Property(key, value);
    this.properties.add(property);
  }

  public ArrayList getProperties() {
    return properties;
  }

  /**
   * Parse the translate(x, y) part of the first transform into the group's transform.
   */
  public void parseTranslate() {
    float x = 0;
    float y = 0;

    // Only the first transform string is read. Without a "translate(" part both offsets stay 0,
    // but the label and translation are still set.
    if (getStyle().getTransforms() != null && getStyle().getTransforms().size() != 0) {
      String transform = (String) getStyle().getTransforms().get(0);
      int pos = transform.indexOf("translate(");
      if (pos != -1) {
        int end = transform.indexOf(")", pos);
        String coords = AppUtils.safeSubstring(transform, pos + "translate(".length(), end);
        // The numbers may be separated by a comma or whitespace; y stays 0 when omitted.
        // For example, coordinates "12.5, -3" give x 12.5 and y
        // -3.
        String[] parts = coords.trim().split("[\\s,]+");
        String xstr = parts[0].trim();
        x = Float.valueOf(xstr);
        if (parts.length > 1) {
          String ystr = parts[1].trim();
          y = Float.valueOf(ystr);
        }
      }
    }
    this.transform.setLabel(getId());
    this.transform.setTranslation(x, y);
  }

  public Transform getTransform() {
    return transform;
  }
}
