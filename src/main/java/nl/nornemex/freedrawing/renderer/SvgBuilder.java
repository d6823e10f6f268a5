/*
 * Serialises a list of drawing shapes into one SVG string. The constructor does all the work in a
 * fixed order: a header whose viewBox comes from the host's page size, one element per shape
 * numbered from 1, then the closing tag; build only returns the buffer. Styles come from the
 * EditorHost maps and numbers go through formatNumber. Values from shapes and styles are escaped
 * with escapeXml, while a symbol's group body is copied as it stands. The dimpath and dimtext ids
 * sharing one index, and the translate/rotate transform on symbols, follow the forms SvgImporter
 * pairs and parses.
 */
package nl.nornemex.freedrawing.renderer;

import java.util.List;
import java.util.Locale;

import nl.nornemex.freedrawing.api.EditorHost;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.LineTemplateWrapper;
import nl.nornemex.gomapforms.logic.SymbolTemplateWrapper;
import nl.nornemex.gomapforms.logic.TextTemplateInfo;
import nl.nornemex.sketch.Group;
import nl.nornemex.sketch.PathParser;
import nl.nornemex.sketch.SvgNode;

public class SvgBuilder {
	private DrawingEditor canvas;
	private StringBuilder buffer;

	/**
	 * shapes is a raw List, and each element is cast to Shape as it is iterated, so an element of
	 * another type throws ClassCastException.
	 */
	public SvgBuilder(DrawingEditor canvas, List shapes, EditorHost context) {
		this.canvas = canvas;

		buffer = new StringBuilder();

		appendHeader(context);
		
		// The index rises for every shape, whether or not it writes markup, so ids can have gaps.
		int index = 1;
		for(Shape shape : (List<Shape>) shapes) {
			appendShape(shape, context, index);
			index++;
		}
		
		appendFooter();
	}

	/**
	 * Append a kind of shape to the buffer.
	 */
	private void appendShape(Shape shape, EditorHost context, int index) {
		// ArcShape2 is tested before ArcShape, so an object that is both is written as plain text;
		// a shape of none of these types adds nothing.
		if (shape instanceof LineShape) {
			appendLine((LineShape) shape, context, index);
		} else if (shape instanceof LabelShape) {
			appendSymbol((LabelShape) shape, context, index);
		} else if (shape instanceof ArcShape2) {
			appendText((ArcShape2) shape, context, index, false);
		} else if (shape instanceof ArcShape) {
			appendDimension((ArcShape) shape, context, index);
		}
	}

	private void appendDimension(ArcShape shape, EditorHost context, int index) {
		// A dimension becomes four elements sharing one index: the measured line as dimpath, a
		// closed triangle at each end as dimbeginarrow and dimendarrow, and the label as dimtext.
		buffer.append("<path id=\"dimpath").append(index).append("\"")
				.append(" GOSketch_ObjectType=\"")
				.append(escapeXml(shape.getName()))
				.append("\"")
				.append(" stroke=\"gray\"")
				.append(" stroke-width=\"0.25\"")
				.append(" fill=\"none\"")
				.append(" d=\"M ")
				.append(formatNumber(shape.getStart().x))
				.append(',')
				.append(formatNumber(shape.getStart().y))
				.append(" L ")
				.append(formatNumber(shape.getEnd().x))
				.append(",")
				.append(formatNumber(shape.getEnd().y))
				.append("\"")
				.append(" xmlns=\"http://www.w3.org/2000/svg\" />");
		
		// The path runs from start to head A1, to head A2 and back to start, so the arrow outline
		// closes without a Z command.
		buffer.append("<path id=\"dimbeginarrow").append(index).append("\"")
				.append(" stroke=\"gray\"")
				.append(" stroke-width=\"0.25\"")
				.append(" fill=\"none\"")
				.append(" d=\"M ")
				.append(formatNumber(shape.getStart().x))
				.append(',')
				.append(formatNumber(shape.getStart().y))
				.append(" L ")
				.append(formatNumber(shape.getHeadA1().x))
				.append(",")
				.append(formatNumber(shape.getHeadA1().y))
				.append(" L ")
				.append(formatNumber(shape.getHeadA2().x))
				.append(",")
				.append(formatNumber(shape.getHeadA2().y))
				.append(" L ")
				.append(formatNumber(shape.getStart().x))
				.append(',')
				.append(formatNumber(shape.getStart().y))
				.append("\"")
				.append(" xmlns=\"http://www.w3.org/2000/svg\" />");
		
		buffer.append("<path id=\"dimendarrow").append(index).append("\"")
				.append(" stroke=\"gray\"")
				.append(" stroke-width=\"0.25\"")
				.append(" fill=\"none\"")
				.append(" d=\"M ")
				.append(formatNumber(shape.getEnd().x))
				.append(',')
				.append(formatNumber(shape.getEnd().y))
				.append(" L ")
				.append(formatNumber(shape.getHeadB1().x))
				.append(",")
				.append(formatNumber(shape.getHeadB1().y))
				.append(" L ")
				.append(formatNumber(shape.getHeadB2().x))
				.append(",")
				.append(formatNumber(shape.getHeadB2().y))
				.append(" L ")
				.append(formatNumber(shape.getEnd().x))
				.append(',')
				.append(formatNumber(shape.getEnd().y))
				.append("\"")
				.append(" xmlns=\"http://www.w3.org/2000/svg\" />");
		
		// The dimension text goes through a temporary ArcShape2 so it uses the same markup as
		// ordinary text. It gets a dimtext id, the measurement's label and the negated text rotation.
		ArcShape2 helper = new ArcShape2();
		helper.setStyle("dimensiontext");
		helper.setText(shape.getLabel());
		helper.setPosition(new Point2(shape.getMidpoint().x, shape.getMidpoint().y));
		helper.setAngle(-shape.getAngle());
		
		appendText(helper, context, index, true);
		
	}

	private void appendText(ArcShape2 shape, EditorHost context, int index, boolean dimension) {
		// Expects the host's text style map to hold the shape's style key; for dimensions that key
		// is dimensiontext.
		TextTemplateInfo textInfo = (TextTemplateInfo) context.getTextStyles().get(shape.getStyle());
		
		// Dimension labels get the dimtext prefix so that they share their index with the matching
		// dimpath.
		if(dimension) {
			buffer.append("<text id=\"dimtext").append(index).append("\"");
		} else {
			buffer.append("<text id=\"text").append(index).append("\"");
		}
		
		buffer.append(" xml:space=\"preserve\"");
		buffer.append(" font-family=\"Arial\"");
		buffer.append(" font-size=\"").append(escapeXml(textInfo.getSize())).append("\"");
		buffer.append(" fill=\"black\"");
		buffer.append(" text-anchor=\"middle\"");
		buffer.append(" x=\"").append(formatNumber(shape.getPosition().x))
				.append("\"");
		buffer.append(" y=\"").append(formatNumber(shape.getPosition().y))
				.append("\"");
		buffer.append(" xmlns=\"http://www.w3.org/2000/svg\"");
		// Rotation is about the text's own anchor: angle 30 at position (10,20) writes
		// rotate(30,10,20).
		buffer.append(" transform=\"rotate(")
				.append(formatNumber(shape.getAngle()))
				.append(',')
				.append(formatNumber(shape.getPosition().x))
				.append(',')
				.append(formatNumber(shape.getPosition().y))
				.append(")\">");

		buffer.append(escapeXml(shape.getText())).append("</text>");
	}

	/**
	 * Append a kind of symbol to the buffer.
	 */
	private void appendSymbol(LabelShape shape, EditorHost context, int index) {
		// Looks up the symbol template by the shape's symbol key and copies each Group child of
		// the parsed template into a new group placed at the shape.
		SymbolTemplateWrapper symbol = (SymbolTemplateWrapper) context
				.getSymbolMap().get(shape.getSymbol());

		String template = symbol.getSvg();

		int groupStart = 0;
		// The nth Group child is matched to the nth <g found in the raw template text, because
		// groupStart only moves forward.
		for (SvgNode node : (List<SvgNode>) new PathParser(null, true).parse(template).getChildren()) {
			if (node != null && node instanceof Group) {
				
				String symbolKey = symbol.getName();
				
				groupStart = template.indexOf("<g", groupStart);
				String mainGroup = AppUtils.extractBetween(template.substring(groupStart), "<g", "</g>");
				// Adding 4 skips the four characters of </g>, so the next search starts after this
				// group.
				groupStart = template.indexOf("</g>", groupStart) + 4;
				String groupBody = AppUtils.extractBetween(mainGroup, ">", "");
				groupBody = groupBody.substring(1);

				buffer.append("<g id=\"").append(escapeXml(symbolKey)).append(index).append("\" ")
						.append("stroke=\"")
						.append(escapeXml(node.getStyle().getStroke()))
						.append("\" ")
						.append("fill=\"")
						.append(escapeXml(node.getStyle().getFill()))
						.append("\" ")
						.append("GOSketch_ObjectType=\"")
						.append(escapeXml(symbolKey))
						.append("\" ")
						.append("transform=\"")
						.append("translate(")
						.append(formatNumber(shape.getPosition().x))
						.append(",")
						.append(formatNumber(shape.getPosition().y))
						.append(")");

				// Position (12.5,3) with angle 0 writes only translate(12.5,3); with angle -45 it
				// writes translate(12.5,3) rotate(-45).
				if (shape.getAngle() != 0) {
					buffer.append(" rotate(")
							.append(formatNumber(shape.getAngle())).append(
									")");
				}

				buffer.append("\">");
				buffer.append(groupBody);
				buffer.append("</g>");
			}
		}
	}

	/**
	 * Append a kind of line to the buffer.
	 */
	private void appendLine(LineShape shape, EditorHost context, int index) {
		// The line style is looked up by the shape's label; an unknown label falls back to a
		// wrapper built from a fixed key.
		LineTemplateWrapper line = (LineTemplateWrapper) context.getStyles()
				.get(shape.getLabel());

		if (line == null)
			line = new LineTemplateWrapper("#@!freeDrawingHelpLine");

		buffer.append("<path id=\"path").append(index).append("\"");
		buffer.append(" GOSketch_ObjectType=\"").append(escapeXml(shape.getLabel()))
				.append("\"");
		buffer.append(" stroke=\"").append(escapeXml(line.getColor())).append("\"");
		buffer.append(" stroke-width=\"").append(formatNumber(line.getWidth()))
				.append("\"");
		buffer.append(" stroke-dasharray=\"").append(escapeXml(line.getDashes()))
				.append("\"");
		buffer.append(" fill=\"none\"");
		// Only the start and end points are written, as one M and one L segment.
		buffer.append(" d=\"M ").append(formatNumber(shape.getStart().x))
				.append(',').append(formatNumber(shape.getStart().y));
		buffer.append(" L ").append(formatNumber(shape.getEnd().x)).append(',')
				.append(formatNumber(shape.getEnd().y)).append("\"");
		buffer.append(" xmlns=\"http://www.w3.org/2000/svg\" />");
	}

	/**
	 * Append the svg header.
	 */
	private void appendHeader(EditorHost context) {
		// The physical size is fixed at 105mm square while the viewBox follows the host's page
		// size, so drawing units are scaled to fit that square.
		buffer.append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"105mm\" height=\"105mm\" viewBox=\"0 0 ");
		buffer.append(formatNumber(context.getPageWidth()));
		buffer.append(" ");
		buffer.append(formatNumber(context.getPageHeight()));
		buffer.append("\">");

		buffer.append("<NorneMexApp triangleGrid=\"");
		buffer.append(canvas.isSnapping());
		buffer.append("\"/>");
	}

	/**
	 * Append the svg footer.
	 */
	private void appendFooter() {
		buffer.append("</svg>");
	}

	/**
	 * Format a float to remove superflous decimals.
	 */
	private String formatNumber(float flt) {
		// Locale.US keeps a dot as the decimal separator, and whole values print without a
		// fraction: 3.0 gives 3 and 2.5 gives 2.5. Values outside int range fail the equality test
		// and print in Float.toString form, for example 1.0E10.
		return (flt == (int) flt) ? String
				.format(Locale.US, "%d", (int) flt) : String.format(
				Locale.US, "%s", flt);
	}
	
	public String build() {
		return buffer.toString();
	}

	/**
	 * Escape a value for use as XML character data or attribute value.
	 */
	private static String escapeXml(Object value) {
		// String.valueOf turns null into the text null. Each of the five XML special characters is
		// replaced by its entity, and every other character is copied.
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

}
