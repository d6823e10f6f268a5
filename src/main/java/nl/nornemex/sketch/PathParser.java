/*
 * Turns an SVG string into a tree of Layer, Group and shape nodes, and walks such a tree, handing
 * each node to a ShapeVisitor. parse builds the DOM, creates a root Layer and sends each child of
 * the svg element through parseNode, which picks a node class by element name and fills it from
 * the attributes. g elements recurse, so their children start from the group's style. The visit
 * methods walk the tree depth first and bracket Layer and Group children with begin and end
 * callbacks.
 */
package nl.nornemex.sketch;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility class facilitating the parsing of an SVG document
 * Path elements are not parsed and send as SVG path strings to the visitor
 */
public class PathParser {
	/**
	 * Receives every callback; when null, visit does nothing, though parse still works.
	 */
	private ShapeVisitor visitor;
	/**
	 * When true, line elements become PageElement nodes filled by parseLineElement; otherwise they
	 * become ShapeElement nodes of type line filled by parseLine.
	 */
	private boolean simpleLines;

	/**
	 * @param sVisitor visitor that receives the parsed elements
	 * @param simpleline indicate wether line elements should be returned as PageElement instances rather than ShapeElement instances
	 */
	public PathParser(ShapeVisitor sVisitor, boolean simpleline) {
		visitor = sVisitor;
		simpleLines = simpleline;
	}

	public
	void visit(SvgNode svgNode) {
		if (visitor == null)
			return;

		// The first matching check wins, so a node that is an instance of several listed classes
		// goes to the earliest one; null or an unlisted class matches nothing and is passed over.
		if (svgNode instanceof Layer)
			visit((Layer) svgNode);
		else if (svgNode instanceof Group)
			visit((Group) svgNode);
		else if (svgNode instanceof Circle)
			visit((Circle)svgNode);
		else if (svgNode instanceof ShapeElement)
			visit((ShapeElement) svgNode);
		else if (svgNode instanceof PageElement)
			visit((PageElement)svgNode);
		else if (svgNode instanceof RectElement)
			visit((RectElement)svgNode);
		else if (svgNode instanceof TextElement)
			visit((TextElement)svgNode);
	}

	private
	void visit(TextElement svgNode) {
		visitor.visitText((TextElement)svgNode);
	}

	private void visit(RectElement svgNode) {
		visitor.visitRect((RectElement)svgNode);
	}

	private
	void visit(ShapeElement svgNode) {
		visitor.visitShape((ShapeElement)svgNode);
	}

	private
	void visit(PageElement svgNode) {
		visitor.visitPage((PageElement)svgNode);
	}

	private
	void visit(Circle svgNode) {
		visitor.visitCircle((Circle)svgNode);
	}

	private
	void visit(Group group) {
		visitor.visitGroup(group);
		// Children are visited between visitGroup and endGroup, so nested groups give nested
		// begin/end pairs; a group with a null child list still gets both calls.
		if (group.getChildren() != null) {
			for (SvgNode ch: (List<SvgNode>)group.getChildren()) {
				visit(ch);
			}
		}
		visitor.endGroup(group);
	}

	private
	void visit(Layer layer) {
		visitor.visitLayer(layer);
		if (layer.getChildren() != null) {
			for (SvgNode child: (List<SvgNode>)layer.getChildren()) {
				visit(child);
			}
		}
		visitor.endLayer(layer);
	}

	/**
	 * Parse a given SVG document and return a Layer instance.
	 * @param svg the SVG document
	 * @return the parsed layer, or null if the document could not be parsed or is no svg document
	 */
	public Layer parse(String svg) {
		// Any failure, whether builder configuration, malformed XML or I/O, is printed and leaves
		// dom null, which makes the method return null.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		Document dom = null;
		if (builder != null) {
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// external entities and DTDs are not loaded
					return new InputSource(new StringReader(""));
				}
			});
			InputSource inputSource = new InputSource(new StringReader(svg));

			try {
				dom = builder.parse(inputSource);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (dom != null) {
			Element docElement = dom.getDocumentElement();
			// Only the element name is compared; any other root name yields null.
			if (docElement.getNodeName().equals("svg")) {
				Layer layer = new Layer(null);
				NodeList childNodes = docElement.getChildNodes();
				int childLength = childNodes.getLength();
				// Every DOM child is passed on, including whitespace text and comment nodes. For
				// those, parseNode returns null, and that null is still handed to addChild.
				for (int i=0; i<childLength; i++)
					addChildNode(layer, childNodes.item(i));
				return layer;
			}
		}

		return null;
	}

	private
	void addChildNode(Layer layer, Node childNode) {
		// The layer's style object is passed on, so the new node starts from the layer's stroke,
		// fill and transforms.
		SvgNode child = parseNode(childNode, layer.getStyle());
		layer.addChild(child);
	}

	private
	void addChildNode(Group group, Node childNode) {
		SvgNode child = parseNode(childNode, group.getStyle());
		group.addChild(child);
	}

	/**
	 * Picks the node class from the element name and returns null for any other name. For g, the
	 * group's own attributes are applied before its children are parsed, so each child starts from
	 * the updated group style. For example, a g with stroke=red that contains a path without a
	 * stroke gives the path stroke red.
	 */
	private
	SvgNode parseNode(Node childNode, ElementStyle elementStyle) {
		SvgNode svgnode = null;
		String nodeName = childNode.getNodeName();

		if (nodeName.equals("g")) {
			svgnode = new Group(elementStyle);
			parseGroupAttributes((Group)svgnode, childNode);
			NodeList childList = childNode.getChildNodes();
			int childLength = childList.getLength();
			for (int il=0; il<childLength; il++) {
				Node child = childList.item(il);
				addChildNode((Group)svgnode, child);
			}
		}

		else if (nodeName.equals("path")) {
			svgnode = new ShapeElement(elementStyle, ShapeType.path);
			parsePath((ShapeElement) svgnode, childNode);
		}

		else if (nodeName.equals("circle")) {
			svgnode = new Circle(elementStyle);
			parseCircle((Circle) svgnode, childNode);
		}

		else if (nodeName.equals("rect")) {
			svgnode = new RectElement(elementStyle);
			parseRect((RectElement) svgnode, childNode);
		}

		else if (nodeName.equals("line")) {
			if (simpleLines) {
				svgnode = new PageElement(elementStyle);
				parseLineElement((PageElement) svgnode, childNode);
			} else {
				svgnode = new ShapeElement(elementStyle, ShapeType.line);
				parseLine((ShapeElement) svgnode, childNode);
			}
		}

		else if (nodeName.equals("text")) {
			svgnode = new TextElement(elementStyle);
			parseText((TextElement) svgnode, childNode);
		}

		return svgnode;
	}

	/**
	 * Returns null when the attribute is absent. Call this only on element nodes, because DOM
	 * gives no attribute map for other node types.
	 */
	private String getAttribute(Node node, String name) {
		Node namedNode = node.getAttributes().getNamedItem(name);
		return namedNode != null ? namedNode.getNodeValue() : null;
	}

	/**
	 * Only attributes present on the element override the inherited values, and stroke-width is
	 * kept as text. A transform is appended rather than replaced: with a parent translate(5,0) and
	 * a node scale(2), the node's list becomes translate(5,0), scale(2).
	 */
	private
	void applyStyle(SvgNode svgnode, Node childNode) {
		String nodeFill = getAttribute(childNode, "fill");
		if (nodeFill != null)
			svgnode.getStyle().setFill(nodeFill);

		String nodeStroke = getAttribute(childNode, "stroke");
		if (nodeStroke != null)
			svgnode.getStyle().setStroke(nodeStroke);

		String nodeStrokeWidth = getAttribute(childNode, "stroke-width");
		if (nodeStrokeWidth != null)
			svgnode.getStyle().setStrokeWidth(String.valueOf(nodeStrokeWidth));

		String nodeStrokeDashArray = getAttribute(childNode, "stroke-dasharray");
		if (nodeStrokeDashArray != null)
			svgnode.getStyle().setDashArray(nodeStrokeDashArray);

		String nodeTransform = getAttribute(childNode, "transform");
		if (nodeTransform != null) {
			svgnode.getStyle().addTransform(nodeTransform);
		}
	}

	/**
	 * These values go on the node itself rather than on its style; absent attributes leave the
	 * current values.
	 */
	private
	void applyCommon(SvgNode svgnode, Node childNode) {
		String attr = getAttribute(childNode, "id");
		if (attr != null)
			svgnode.setId(attr);

		attr = getAttribute(childNode, "Revision");
		if (attr != null)
			svgnode.setRevision(attr);

		attr = getAttribute(childNode, "GOSketch_ObjectType");
		if (attr != null)
			svgnode.setObjectType(attr);
	}

	private
	void parsePath(ShapeElement svgnode, Node childNode) {
		applyStyle(svgnode, childNode);
		applyCommon(svgnode, childNode);

		// The d string is stored unparsed and reaches the visitor as is.
		String pathData = getAttribute(childNode, "d");
		if (pathData != null)
			svgnode.setPathData(pathData);
	}

	private
	void parseLineElement(PageElement svgnode, Node childNode) {
		applyStyle(svgnode, childNode);
		applyCommon(svgnode, childNode);

		String attr = getAttribute(childNode, "x1");
		if (attr != null)
			svgnode.setId(attr);
		attr = getAttribute(childNode, "y1");
		if (attr != null)
			svgnode.setWidth(attr);
		attr = getAttribute(childNode, "x2");
		if (attr != null)
			svgnode.setHeight(attr);
		attr = getAttribute(childNode, "y2");
		if (attr != null)
			svgnode.setTitle(attr);
	}

	private
	void parseLine(ShapeElement svgnode, Node childNode) {
		applyStyle(svgnode, childNode);
		applyCommon(svgnode, childNode);

		if (svgnode.getType() == ShapeType.line) {
			// Each coordinate is copied as its raw string; a missing one stays unset.
			String x1 = getAttribute(childNode, "x1");
			if (x1 != null) {
				svgnode.setX1(x1);
			}
			String y1 = getAttribute(childNode, "y1");
			if (y1 != null) {
				svgnode.setY1(y1);
			}
			String x2 = getAttribute(childNode, "x2");
			if (x2 != null) {
				svgnode.setX2(x2);
			}
			String y2 = getAttribute(childNode, "y2");
			if (y2 != null)
				svgnode.setY2(y2);
		} else {
			String data = getAttribute(childNode, "d");
			if (data != null)
				svgnode.setPathData(data);
		}

	}

	/**
	 * The text is read from item(0), the first child node, if the element has one.
	 */
	private
	void parseText(TextElement svgnode, Node childNode) {
		applyStyle(svgnode, childNode);
		applyCommon(svgnode, childNode);

		// Each attribute of the text element is examined. The listed names go to their setters;
		// xmlns, fill and stroke-width are dropped, the last two having been read by applyStyle.
		// Any other name, including stroke, id and transform, has its value, not its name, passed
		// to skipAttribute.
		int anum = childNode.getAttributes().getLength();
		String name = null;

		for (int i=0; i<anum; i++) {
			name = childNode.getAttributes().item(i).getNodeName();
			if (name.equals("space"))
				svgnode.setSpace(childNode.getAttributes().item(i).getNodeValue());
			else if (name.equals("font-family"))
				svgnode.setFontFamily(childNode.getAttributes().item(i).getNodeValue());
			else if (name.equals("font-size"))
				svgnode.setFontSize(childNode.getAttributes().item(i).getNodeValue());
			else if (name.equals("text-anchor"))
				svgnode.setAnchor(childNode.getAttributes().item(i).getNodeValue());
			else if (name.equals("x"))
				svgnode.setX(childNode.getAttributes().item(i).getNodeValue());
			else if (name.equals("y"))
				svgnode.setY(childNode.getAttributes().item(i).getNodeValue());
			else if (name.equals("xmlns")) {}
			else if (name.equals("stroke-width")) {}
			else if (name.equals("fill")) {}
			else {
				svgnode.skipAttribute(childNode.getAttributes().item(i).getNodeValue());
			}

		}

		// the text is taken from the first child node
		Node textNode = childNode.getChildNodes().item(0);
		// When the first child is an element rather than text, such as a nested tspan, DOM returns
		// null for its value and the text is set to null.
		if (textNode != null)
			svgnode.setText(textNode.getNodeValue());
	}

	/**
	 * Coordinates and sizes are copied as raw strings; absent ones stay unset.
	 */
	private void parseRect(RectElement svgnode, Node childNode) {
		applyStyle(svgnode, childNode);
		applyCommon(svgnode, childNode);

		String attr = getAttribute(childNode, "x");
		if (attr != null)
			svgnode.setX(attr);
		attr = getAttribute(childNode, "y");
		if (attr != null)
			svgnode.setY(attr);
		attr = getAttribute(childNode, "width");
		if (attr != null)
			svgnode.setWidth(attr);
		attr = getAttribute(childNode, "height");
		if (attr != null)
			svgnode.setHeight(attr);
	}

	private void parseCircle(Circle svgnode, Node childNode) {
		applyStyle(svgnode, childNode);
		applyCommon(svgnode, childNode);

		String attr = getAttribute(childNode, "cx");
		if (attr != null)
			svgnode.setCx(attr);
		attr = getAttribute(childNode, "cy");
		if (attr != null)
			svgnode.setCy(attr);
		attr = getAttribute(childNode, "r");
		if (attr != null)
			svgnode.setR(attr);
	}

	private void parseGroupAttributes(Group svgnode, Node childNode) {
		applyStyle(svgnode, childNode);
		applyCommon(svgnode, childNode);
	}

}
