package nl.nornemex.sketch;

/**
 * This class models the attribute container for a visibility flag.
 */
public class Visibility extends SvgNode {

  /**
   * False until setVisible is called.
   */
  private boolean visible;

  public Visibility(ElementStyle style) {
    super(style);
  }

  public boolean getVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
