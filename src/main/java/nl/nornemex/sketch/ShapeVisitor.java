/*
 * Callbacks for each drawable node type, with visit and end calls for groups and layers;
 * SvgRenderer implements it to collect paths and texts.
 */
package nl.nornemex.sketch;

public abstract interface ShapeVisitor {

	public void visitCircle(Circle circle);

	public void visitGroup(Group group);

	public void visitPage(PageElement page);

	public void visitShape(ShapeElement shape);

	public void visitRect(RectElement rect);

	public void visitLayer(Layer layer);

	public void visitText(TextElement text);

	public void endGroup(Group group);

	public void endLayer(Layer layer);

}
