/*
 * Holds child nodes in insertion order; the list is created on the first addChild, so getChildren
 * returns null for a layer with no children.
 */
package nl.nornemex.sketch;

import java.util.ArrayList;
import java.util.List;

/**
 * This class models an SVG layer element.
 */
public class Layer extends SvgNode {

    private List children;

    public Layer(ElementStyle style) {
        super(style);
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
}
