/*
 * Callbacks for visiting each sketch node type, with start and finish hooks and a root-attributes
 * call that passes three raw strings alongside the root.
 */
package nl.nornemex.sketch;

public interface SvgVisitor {
	void start();
	void visitImage(SvgPointPair node);
	void visitGroup(Group node);
	void visitVisibility(Visibility node);
	void visitTextLayout(TextLayout node);
	void visitPathElement(PathElement node);
	void visitRoot(SvgRoot node);
	void visitRootAttributes(SvgRoot node, String first, String second, String third);
	void visitTextElement(TextElement node);
	void finish();
}
