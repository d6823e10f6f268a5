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
   * Holds the source's text, the dimension value, not a coordinate.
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
  private String pathData;
  private String direction;
  private String dimensionType;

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
    // The text must be non-null. A decimal comma becomes a dot so Float.valueOf can read it,
    // and "12,5" becomes "12.5".
    this.x = this.source.getText().replace(",", ".");
    setVisible(this.source.getVisible());
    // Rotation defaults to "0" and is read from the source's transform.
    this.rotation = "0";
    String xText = this.source.getTransform();
    if (xText != null) {
      int pos = xText.indexOf("rotate(");
      if (pos != -1) {
        // The text up to the first comma is kept untrimmed, so a transform rotate(45,10,20)
        // yields "45".
        int end = xText.indexOf(")", pos);
        String coords = AppUtils.safeSubstring(xText, pos + "rotate(".length(), end);
        String xstr = coords.split(",")[0];
        this.rotation = xstr;
      }
    }

    // The text's raw x and y are kept as fontFamily and fontWeight.
    String font = textElement.getX();
    this.fontFamily = font;

    String fontWeight = textElement.getY();
    this.fontWeight = fontWeight;
  }

  /**
   * The dimension line as SVG path data, "M x1,y1 L x2,y2".
   */
  public void setPathData(String pathData) {
    this.pathData = pathData;
  }

  public String getPathData() {
    return this.pathData;
  }

  public void setDirection(String direction) {
    this.direction = direction;
  }

  public void setDimensionType(String dimensionType) {
    this.dimensionType = dimensionType;
  }

  /**
   * The GOSketch_ObjectType of the dimension path: the measurement's name, such as
   * "MeasurementLine3".
   */
  public String getDimensionType() {
    return this.dimensionType;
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
