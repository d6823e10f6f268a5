package nl.nornemex.sketch;

/**
 * This class models an SVG root element.
 */
public class SvgRoot extends SvgNode {

    private Layer layer;

    public SvgRoot(ElementStyle style) {
        super(style);
    }

    public Layer getLayer() {
        return layer;
    }

    /**
     * The node must be a Layer, or a ClassCastException is thrown.
     */
    public void setLayer(SvgNode node) {
        this.layer = (Layer) node;
    }

}
