package nl.nornemex.sketch;

/**
 * One name/value attribute of an SVG group or path element.
 */
public class Property {

  private String name;
  private String value;

  public Property(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
