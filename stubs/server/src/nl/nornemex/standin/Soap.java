package nl.nornemex.standin;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stands in for the SOAP 1.1 plumbing of the company's settings, forms and KLIC servers: reads a
 * request envelope (matching on local names, as the app's namespaces differ per element), and
 * writes response envelopes and the XML of the stand-in's own data files.
 */
final class Soap {

	static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private Soap() {}

	/** One SOAP call: the operation element in the Body and the InnerToken of the Header. */
	static final class Request {
		final Element operation;
		final String token;

		Request(Element operation, String token) {
			this.operation = operation;
			this.token = token;
		}
	}

	static Document parse(File file) throws Exception {
		try (InputStream in = new java.io.FileInputStream(file)) {
			return parse(in);
		}
	}

	static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setExpandEntityReferences(false);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		return db.parse(in);
	}

	static Document parse(String xml) throws Exception {
		return parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static Request parseRequest(InputStream in) throws Exception {
		Element envelope = parse(in).getDocumentElement();
		Element header = child(envelope, "Header");
		Element body = child(envelope, "Body");
		if (body == null) {
			throw new IllegalArgumentException("Envelope zonder Body");
		}
		List<Element> ops = children(body, null);
		if (ops.isEmpty()) {
			throw new IllegalArgumentException("Body zonder operatie");
		}
		String token = null;
		if (header != null) {
			Element inner = descendant(header, "InnerToken");
			if (inner != null) {
				token = inner.getTextContent().trim();
			}
		}
		return new Request(ops.get(0), token);
	}

	/** Direct element children, all of them when localName is null. */
	static List<Element> children(Element parent, String localName) {
		List<Element> result = new ArrayList<>();
		if (parent == null) {
			return result;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(name(n)))) {
				result.add((Element) n);
			}
		}
		return result;
	}

	static Element child(Element parent, String localName) {
		List<Element> list = children(parent, localName);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Follows a path of child names; null when a step is missing. */
	static Element path(Element from, String... names) {
		Element e = from;
		for (String n : names) {
			e = child(e, n);
			if (e == null) {
				return null;
			}
		}
		return e;
	}

	static Element descendant(Element from, String localName) {
		List<Element> list = descendants(from, localName);
		return list.isEmpty() ? null : list.get(0);
	}

	static List<Element> descendants(Element from, String localName) {
		List<Element> result = new ArrayList<>();
		collect(from, localName, result);
		return result;
	}

	private static void collect(Element e, String localName, List<Element> result) {
		for (Element c : children(e, null)) {
			if (localName.equals(name(c))) {
				result.add(c);
			}
			collect(c, localName, result);
		}
	}

	/** Text of a child element; null when it is not there. */
	static String value(Element parent, String localName) {
		Element c = child(parent, localName);
		return c == null ? null : c.getTextContent().trim();
	}

	static String name(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	/** The app's password digest: first 10 bytes of SHA-1 over UTF-16LE, upper-case hex. */
	static String digest(String password) throws Exception {
		if (password.isEmpty()) {
			return "";
		}
		byte[] sha = MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_16LE));
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			hex.append(String.format("%02X", sha[i] & 0xff));
		}
		return hex.toString();
	}

	/** A small XML writer; names are written without prefix in the response's default namespace. */
	static final class Out {
		private final StringBuilder sb = new StringBuilder();

		Out open(String name) {
			sb.append('<').append(name).append('>');
			return this;
		}

		Out close(String name) {
			sb.append("</").append(name).append('>');
			return this;
		}

		/** A text element; left out when value is null. */
		Out leaf(String name, String value) {
			if (value != null) {
				open(name);
				sb.append(escape(value, false));
				close(name);
			}
			return this;
		}

		/** An element without children, with attribute pairs name, value (null values left out). */
		Out empty(String name, String... attributes) {
			sb.append('<').append(name);
			for (int i = 0; i + 1 < attributes.length; i += 2) {
				if (attributes[i + 1] != null) {
					sb.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1], true)).append('"');
				}
			}
			sb.append("/>");
			return this;
		}

		/** Copies an element of a data file: local names, attributes and text, no whitespace-only text. */
		Out copy(Element e) {
			String name = name(e);
			sb.append('<').append(name);
			NamedNodeMap atts = e.getAttributes();
			for (int i = 0; i < atts.getLength(); i++) {
				Attr a = (Attr) atts.item(i);
				if (a.getName().startsWith("xmlns")) {
					continue;
				}
				sb.append(' ').append(name(a)).append("=\"").append(escape(a.getValue(), true)).append('"');
			}
			sb.append('>');
			boolean hasElements = !children(e, null).isEmpty();
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					copy((Element) n);
				} else if (!hasElements && (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)) {
					sb.append(escape(n.getNodeValue(), false));
				}
			}
			return close(name);
		}

		Out raw(String xml) {
			sb.append(xml);
			return this;
		}

		@Override
		public String toString() {
			return sb.toString();
		}
	}

	static String escape(String s, boolean attribute) {
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append(attribute ? "&quot;" : "\""); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/** The whole response document: the response element in the Body, in namespace ns. */
	static String envelope(String responseName, String ns, String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENVELOPE_NS + "\"><soap:Body>"
				+ "<" + responseName + " xmlns=\"" + ns + "\">" + content + "</" + responseName + ">"
				+ "</soap:Body></soap:Envelope>";
	}

	static String fault(String message) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENVELOPE_NS + "\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Server</faultcode><faultstring>" + escape(message, false) + "</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
	}
}
