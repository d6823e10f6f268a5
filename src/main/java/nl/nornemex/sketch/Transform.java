/*
 * Carries a 2D translation and scale for a group or a path point, plus optional start and end text
 * layouts and a label. Group.parseTranslate and PathElement.parsePoints set the translation and
 * use their owner's id as the label.
 */
package nl.nornemex.sketch;

public class Transform {
    public double scaleX;
    public double scaleY;
    private float translateX;
    private float translateY;
    /**
     * Null until set; getStartLayout and getEndLayout expose them under those names.
     */
    private TextLayout leftLayout;
    private TextLayout rightLayout;
    /**
     * Starts empty and has no getter here.
     */
    private String label = "";

    public Transform() {

    }

    public float getTranslateX() {
        return this.translateX;
    }

    public float getTranslateY() {
        return this.translateY;
    }

    public TextLayout getStartLayout() {
        return this.leftLayout;
    }

    public void setStartLayout(TextLayout leftLayout) {
        this.leftLayout = leftLayout;
    }

    public TextLayout getEndLayout() {
        return this.rightLayout;
    }

    public void setEndLayout(TextLayout rightLayout) {
        this.rightLayout = rightLayout;
    }

    public void setTranslation(float x, float y) {
        this.translateX = x;
        this.translateY = y;
    }

    public void setScaleX(double scale) {
        this.scaleX = scale;
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public void setScaleY(double scale) {
        this.scaleY = scale;

    }

    public double getScaleY() {
        return this.scaleY;
    }

    public void setLabel(String label) {
        this.label = label;

    }
}
