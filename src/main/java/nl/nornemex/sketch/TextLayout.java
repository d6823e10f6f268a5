package nl.nornemex.sketch;

import nl.nornemex.gomapforms.common.AppUtils;

/**
 * This class models an text element layout
 */
public class TextLayout extends SvgNode {
  private TextElement source;
  private String id;
  private boolean visible;
  private String label;
  private float xPos;
  private float yPos;
  private float offsetY;
  private float offsetX;
  /**
   * Holds the source's font size, not a coordinate.
   */
  private String x;
  private String text;
  private String fontFamily;
  private String fontWeight;
  private float scale;
  /**
   * Starts true; no getter for it exists in this class.
   */
  private boolean enabled = true;
  private String rotation;

  public TextLayout(ElementStyle style) {
    super(style);
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getId()
  {
    return this.id;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public String getLabel()
  {
    return this.label;
  }

  /**
   * Bind this layout instance to an TextElement source
   * @param textElement the text element to take font and rotation from
   */
  public void bind(TextElement textElement){
    this.source = textElement;
    // The font size must be non-null. A decimal comma becomes a dot so Float.valueOf can read it,
    // and "12,5" becomes "12.5".
    this.x = this.source.getFontSize().replace(",", ".");
    setVisible(this.source.getVisible());
    // Rotation defaults to "0" and is read from the source id, not its transform.
    this.rotation = "0";
    String xText = this.source.getId();
    if (xText != null) {
      int pos = xText.indexOf("rotate(");
      if (pos != -1) {
        // The text up to the first comma is kept untrimmed, so an id holding rotate(45,10,20)
        // yields "45".
        int end = xText.indexOf(")");
        String coords = AppUtils.safeSubstring(xText, pos + "rotate(".length(), end);
        String xstr = coords.split(",")[0];
        this.rotation = xstr;
      }
    }

    String font = textElement.getFontFamily();
    this.fontFamily = font;

    String fontWeight = textElement.getFontWeight();
    this.fontWeight = fontWeight;
  }

  public TextElement getSource(){
    return this.source;
  }

  public String getX(){
    return this.x;
  }

  public String getFontFamily()
  {
    return this.fontFamily;
  }

  public String getFontWeight() {
    return this.fontWeight;
  }

  public void setXPos(float p) {
    this.xPos = p;
  }

  public float getXPos() {
    return this.xPos;
  }

  public void setYPos(float p) {
    this.yPos = p;
  }

  public float getYPos() {
    return this.yPos;
  }

  public void setScale(float d) {
    this.scale = d;
  }

  public float getScale() {
    return this.scale;
  }

  public boolean getVisible() {
    return this.visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setOffsetX(float offsetX) {
    this.offsetX = offsetX;
  }
  public float getOffsetX() {
    return this.offsetX;
  }

  public void setOffsetY(float offsetY) {
    this.offsetY = offsetY;
  }
  public float getOffsetY() {
    return this.offsetY;
  }


  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return this.text;
  }

}
