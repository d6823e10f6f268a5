/*
 * Reads a sketch XML document. Its embedded svg element becomes a flat Layer of nodes, and Line
 * and Symbol entries attach key/value properties to nodes in that layer, matched by id. parseNode
 * sorts svg children by element name, and parsePath sorts paths further by the prefix of their id,
 * so the ids decide which node class is built. The direction field is state shared within one
 * parse call, which lets two separate path elements fill one SvgPointPair. The visit methods then
 * walk the finished root and pass each known node type to an SvgVisitor.
 */
package nl.nornemex.sketch;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nl.nornemex.gomapforms.common.AppUtils;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SketchEditor {
	private SvgVisitor visitor;
	/**
	 * When false, Line and Symbol entries are ignored, so no properties are attached.
	 */
	boolean includeLines;

	public SketchEditor(final SvgVisitor visitor, final boolean parseLines) {
		this.visitor = visitor;
		includeLines = parseLines;
	}

	/**
	 * This field is reset at the start of each parse call, and BPbase and BPdirection paths fill
	 * the same instance. Each document starts fresh.
	 */
	SvgPointPair direction = null;

	public SvgRoot parse(String svg) {
		direction = null;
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

			// The root must be named sketch; any other name, including svg, yields null.
			if (docElement.getNodeName().equals("sketch")) {
				SvgRoot root = new SvgRoot(null);
				NodeList childNodes = docElement.getChildNodes();
				int childLength = childNodes.getLength();
				for (int i = 0; i < childLength; i++) {
					Node child = childNodes.item(i);
					String name = child.getNodeName();

					// The svg element's attributes go into the root style before the layer is
					// built, so every node starts from them. Line and Symbol entries are looked up
					// in that layer, so they must follow the svg child in document order.
					if (name.equals("svg")) {
						applyStyle(root, child);
						root.setLayer(parseLayer(child, root.getStyle()));
					} else if (name.equals("Line") && includeLines) {
						// Only direct children of the layer are searched; an unmatched id leaves
						// the entry unapplied.
						String id = getAttribute(child, "SVGObjectExternalID");
						PathElement path = findPath(root, id);
						if (path != null) {
							applyProperties(path, child);
						}
					} else if (name.equals("Symbol") && includeLines) {
						String id = getAttribute(child, "SVGObjectExternalID");
						Group group = findGroup(root, id);
						if (group != null) {
							applyGroupProperties(group, child);
						}
					}
				}
				return root;
			}
		}

		return null;
	}

	private
	SvgNode parseLayer(Node childNode, ElementStyle elementStyle) {
		// Null results for unrecognised children, such as whitespace text, rect or ignored path
		// ids, are left out, and every node gets the svg-level style as its parent style.
		Layer layer = new Layer(elementStyle);
		NodeList childList = childNode.getChildNodes();
		int childLength = childList.getLength();
		for (int il=0; il<childLength; il++) {
			Node child = childList.item(il);
			SvgNode node = parseNode(child, elementStyle);
			if (node != null) {
				layer.addChild(node);
			}
		}
		return layer;
	}

	/**
	 * Groups are not descended into: parseGroup reads only the g element's own attributes, so
	 * elements nested inside a g produce no nodes.
	 */
	private
	SvgNode parseNode(Node childNode, ElementStyle elementStyle) {
		SvgNode svgnode = null;
		String nodeName = childNode.getNodeName();

		if (nodeName.equals("g")) {
			svgnode = parseGroup(childNode, elementStyle);
		}

		else if (nodeName.equals("path")) {
			svgnode = parsePath(childNode, elementStyle);
		}

		else if (nodeName.equals("text")) {
			svgnode = parseText(childNode, elementStyle);
		}

		else if (nodeName.equals("desc")) {
			svgnode = parseDesc(childNode, elementStyle);
		}

		else if (nodeName.equals("rect")) {
			// rect elements are skipped
		}

		else if (nodeName.equals("NorneMexApp")) {
			// just parse it for the triangleGrid flag
			svgnode = parseApp(childNode, elementStyle);
		}

		return svgnode;
	}

	/**
	 * Takes the text after the first = as the viewBox value and strips its quotes. For example,
	 * the desc text viewBox="0 0 800 600" hands 0 0 800 600 to ViewBox.parse.
	 */
	private SvgNode parseDesc(final Node childNode, final ElementStyle elementStyle) {
		ViewBox vb = new ViewBox(elementStyle);
		try {
			String[] parts = childNode.getTextContent().split("=");
			String p = parts[1].trim();
			p = p.replace("\"", "");
			vb.parse(p);
		} catch (DOMException e) {
			e.printStackTrace();
		}
		return vb;
	}

	private
	void applyStyle(SvgNode svgnode, Node childNode) {
		String nodeFill = getAttribute(childNode, "fill");
		if (nodeFill != null)
			svgnode.getStyle().setFill(nodeFill);

		// GOSketch_ObjectType is stored on the style here, and applyCommon also stores it on the
		// node.
		String attribValue = getAttribute(childNode, "GOSketch_ObjectType");
		if (attribValue != null)
			svgnode.getStyle().setObjectType(attribValue);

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

	private
	void applyCommon(SvgNode svgnode, Node childNode) {
		String attr = getAttribute(childNode, "id");
		if (attr != null)
			svgnode.setId(attr);

		attr = getAttribute(childNode, "GOSketch_ObjectType");
		if (attr != null)
			svgnode.setObjectType(attr);

		// Boolean.parseBoolean ignores case and treats any other text as false: TRUE gives true,
		// and yes gives false.
		attr = getAttribute(childNode, "IsMeasurementNotRequired");
		if (attr != null)
			svgnode.setMeasurementNotRequired(Boolean.parseBoolean(attr));
	}

	private String getAttribute(Node node, String name) {
		Node namedNode = node.getAttributes().getNamedItem(name);
		return namedNode != null ? namedNode.getNodeValue() : null;
	}

	private
	SvgNode parseApp(Node childNode, ElementStyle elementStyle) {
		// The node is returned whatever the flag; visibility is set only when triangleGrid is
		// exactly true, compared case-sensitively.
		Visibility vib = new Visibility(elementStyle);
		String attr = getAttribute(childNode, "triangleGrid");
		if (attr != null && attr.equals("true")) {
			vib.setVisible(true);
		}
		return vib;
	}

	private
	SvgNode parseGroup(Node childNode, ElementStyle elementStyle) {
		Group grp = new Group(elementStyle);
		applyStyle(grp, childNode);
		applyCommon(grp, childNode);
		grp.parseTranslate();

		return grp;
	}

	private
	SvgNode parsePath(Node childNode, ElementStyle elementStyle) {
		SvgNode svgnode = null;
		// The id prefix selects the node class, and the first matching branch wins. An id matching
		// no building branch, such as dimline_1_, dimendarrow or dimbeginarrow, yields null, so
		// the element is dropped. A path without an id becomes a plain ShapeElement.
		String ekey = getAttribute(childNode, "id");

		if (ekey == null) {
			svgnode = new ShapeElement(elementStyle, ShapeType.path);
			applyStyle(svgnode, childNode);
			applyCommon(svgnode, childNode);
			String data = getAttribute(childNode, "d");
			if (data != null)
				((ShapeElement)svgnode).setPathData(data);
		}

		else if (ekey.startsWith("path")) {
			svgnode = new PathElement(elementStyle);
			applyStyle(svgnode, childNode);
			applyCommon(svgnode, childNode);
			String data = getAttribute(childNode, "d");
			if (data != null)
				((PathElement)svgnode).setData(data);
		}

		else if (ekey.startsWith("BPbase")) {
			// BPbase and BPdirection fill the same shared pair, and only the second of the two to
			// be read returns it, so it enters the layer once. For example, BPbase first sets
			// point1 and returns null because point2 is null; BPdirection then sets point2, finds
			// point1 and returns the pair.
			if (direction == null) {
				direction = new SvgPointPair(elementStyle);
			}
			String pointXY = getAttribute(childNode, "d");
			if (pointXY != null)
				((SvgPointPair)direction).setPoint1(pointXY);

			// only return node if both points were found
			if (((SvgPointPair)direction).getPoint2() != null) {
				svgnode = direction;
			}
		}

		else if (ekey.startsWith("BPdirection")) {
			if (direction == null) {
				direction = new SvgPointPair(elementStyle);
			}
			String pointXY = getAttribute(childNode, "d");
			if (pointXY != null)
				((SvgPointPair)direction).setPoint2(pointXY);

			// only return node if both points were found
			if (((SvgPointPair)direction).getPoint1() != null) {
				svgnode = direction;
			}
		}

		else if (ekey.startsWith("dimpath")) {
			// No applyStyle or applyCommon is called here: the style comes only from the parent,
			// and the id is set from the key after its 7-character dimpath prefix.
			svgnode = new TextLayout(elementStyle);

			String data = getAttribute(childNode, "d");
			if (data != null)
				((TextLayout)svgnode).setPathData(data);

			String npmDir = getAttribute(childNode, "NPMdirection");
			if (npmDir != null)
				((TextLayout)svgnode).setDirection(npmDir);

			String objType = getAttribute(childNode, "GOSketch_ObjectType");
			if (objType != null)
				((TextLayout)svgnode).setDimensionType(objType);

			((TextLayout)svgnode).setId(AppUtils.substringFrom(ekey, "dimpath".length()));
		}

		else if (ekey.startsWith("dimline_1_")) {
			// ignored
		}

		else if (ekey.startsWith("dimline_2_")) {
			// As with dimpath, the id comes from the key after the dimline_2_ prefix, and the d
			// string is handed to Position.parse.
			svgnode = new Position(elementStyle);
			String data = getAttribute(childNode, "d");
			if (data != null)
				((Position)svgnode).parse(data);

			((Position)svgnode).setId(AppUtils.substringFrom(ekey, "dimline_2_".length()));
		}

		else if (ekey.startsWith("dimendarrow")) {
			// ignored
		}

		else if (ekey.startsWith("dimbeginarrow")) {
			// ignored
		}

		return svgnode;
	}

	private
	SvgNode parseText(Node childNode, ElementStyle elementStyle) {
		TextElement svgnode = new TextElement(elementStyle);

		// dimtext_basepoint texts are skipped
		String ekey = getAttribute(childNode, "id");

		// An id beginning with dimtext_basepoint makes this method return null, so parseLayer
		// leaves it out.
		if (AppUtils.safeSubstring(ekey, 0, "dimtext_basepoint".length()).equals("dimtext_basepoint")) {
			svgnode = null;
		} else {
			applyStyle(svgnode, childNode);
			applyCommon(svgnode, childNode);

			// The dispatch is the same as in PathParser, with extra cases. An id beginning with
			// dimtext sets the label from the id after that 7-character prefix, and transform and
			// NPMdirection go to their own setters. Style and object-type names are skipped as
			// already read; any other name sends its value to skipAttribute.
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
				else if (name.equals("id")) {
					if (AppUtils.safeSubstring(ekey, 0, "dimtext".length()).equals("dimtext"))
						svgnode.setLabel(AppUtils.substringFrom(ekey, "dimtext".length()));
				}
				else if (name.equals("transform")) {
					svgnode.setTransform(childNode.getAttributes().item(i).getNodeValue());
				}
				else if (name.equals("NPMdirection")) {
					svgnode.setDirection(childNode.getAttributes().item(i).getNodeValue());
				}
				else if (name.equals("GOSketch_ObjectType")) {}
				else if (name.equals("stroke")) {}
				else if (name.equals("stroke-width")) {}
				else if (name.equals("fill")) {}
				else {
					svgnode.skipAttribute(childNode.getAttributes().item(i).getNodeValue());
				}

			}

			// the text is taken from the first child node
			Node textNode = childNode.getChildNodes().item(0);
			// A text element with no children gets an empty string rather than null.
			String text = textNode != null ? textNode.getNodeValue() : "";
			svgnode.setText(text);
		}
		return svgnode;
	}

	/**
	 * Returns the first PathElement among the layer's direct children whose id equals the given
	 * one, or null.
	 */
	private PathElement findPath(SvgRoot root, String id) {
		for (SvgNode node : (List<SvgNode>)root.getLayer().getChildren()) {
			if (!(node instanceof PathElement))
				continue;

			PathElement el = (PathElement) node;
			if (el.getId().equals(id)) {
				return el;
			}
		}
		return null;
	}

	private Group findGroup(SvgRoot root, String id) {
		for (SvgNode node : (List<SvgNode>)root.getLayer().getChildren()) {
			if (!(node instanceof Group))
				continue;

			Group grp = (Group) node;
			if (grp.getId().equals(id)) {
				return grp;
			}
		}
		return null;
	}

	private void applyProperties(PathElement path, Node node) {
		int childLength = node.getChildNodes().getLength();
		for (int i=0; i<childLength; i++) {
			Node child = node.getChildNodes().item(i);
			// Non-element children such as whitespace text are skipped. Every element child must
			// have AttributeExternalID and Value.
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// Each element child adds one property keyed by AttributeExternalID, so Attribute
			// AttributeExternalID="length" Value="12" adds length with value 12.
			path.addProperty(child.getAttributes().getNamedItem("AttributeExternalID").getNodeValue()
					, child.getAttributes().getNamedItem("Value").getNodeValue());
		}
	}

	private void applyGroupProperties(Group group, Node node) {
		int childLength = node.getChildNodes().getLength();
		for (int i=0; i<childLength; i++) {
			Node child = node.getChildNodes().item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			group.addProperty(child.getAttributes().getNamedItem("AttributeExternalID").getNodeValue()
					, child.getAttributes().getNamedItem("Value").getNodeValue());
		}
	}

	public
	void visitRootAttributes(SvgRoot root, String sketchName, String sketchType, String userCode) {
		visitor.visitRootAttributes(root, sketchName, sketchType, userCode);
	}

	/**
	 * The first matching check wins; null and types matching no check are passed over.
	 */
	public
	void visit(SvgNode svgNode) {
		if (visitor == null)
			return;

		if (svgNode instanceof SvgRoot)
			visit((SvgRoot)svgNode);
		else if (svgNode instanceof Layer)
			visit((Layer)svgNode);
		else if (svgNode instanceof PathElement)
			visit((PathElement)svgNode);
		else if (svgNode instanceof Group)
			visit((Group)svgNode);
		else if (svgNode instanceof SvgPointPair)
			visit((SvgPointPair)svgNode);
		else if (svgNode instanceof TextElement)
			visit((TextElement)svgNode);
		else if (svgNode instanceof TextLayout)
			visit((TextLayout)svgNode);
		else if (svgNode instanceof Visibility)
			visit((Visibility)svgNode);
	}

	/**
	 * Only forwards to the visitor; visit does not call it.
	 */
	public
	void start() {
		visitor.start();
	}

	/**
	 * Callbacks come in this order: every layer child, then finish, then visitRoot with the whole
	 * root.
	 */
	private
	void visit(final SvgRoot root) {
		visit((SvgNode)root.getLayer());
		visitor.finish();
		visitor.visitRoot(root);
	}

	private
	void visit(Visibility visibility) {
		visitor.visitVisibility(visibility);
	}

	/**
	 * The layer itself produces no callback, only its children do.
	 */
	private
	void visit(Layer layer) {
		if (layer.getChildren() != null) {
			for (SvgNode ch: (List<SvgNode>)layer.getChildren()) {
				visit(ch);
			}
		}
	}

	private
	void visit(PathElement svgNode) {
		visitor.visitPathElement((PathElement)svgNode);
	}

	private
	void visit(Group svgNode) {
		visitor.visitGroup((Group)svgNode);
	}

	private
	void visit(TextLayout svgNode) {
		visitor.visitTextLayout((TextLayout)svgNode);
	}

	/**
	 * A point pair reaches the visitor through visitImage.
	 */
	private
	void visit(SvgPointPair svgNode) {
		visitor.visitImage((SvgPointPair)svgNode);
	}

	private
	void visit(TextElement svgNode) {
		visitor.visitTextElement((TextElement)svgNode);
	}
}
