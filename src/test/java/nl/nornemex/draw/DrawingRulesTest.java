package nl.nornemex.draw;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import nl.nornemex.AppTestCase;
import nl.nornemex.db.types.SymbolTemplate;
import nl.nornemex.draw.edit.ReshapeCommand;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Marker;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.history.HistoryManager;
import nl.nornemex.draw.measurement.DimensionLayoutCommand;
import nl.nornemex.draw.measurement.MeasurementCreateCommand;
import nl.nornemex.draw.measurement.PointMoveCommand;
import nl.nornemex.draw.tools.UndoableTool;
import nl.nornemex.draw.tools.stroke.PointInsertAction;
import nl.nornemex.draw.tools.stroke.ShapeAction;
import nl.nornemex.gomapforms.logic.SketchLogic;
import nl.nornemex.gomapforms.logic.SymbolTemplateWrapper;
import nl.nornemex.sketch.Group;
import nl.nornemex.sketch.Property;
import nl.nornemex.sketch.SketchEditor;
import nl.nornemex.sketch.SvgBuilder;

/** The sketch editor's rules under its tools: the history of a drawn line, and measured values. */
public class DrawingRulesTest extends AppTestCase {

	private final Drawing drawing = new Drawing();

	/** Applies a command and hands it to the history, as the tools do. */
	private static <T extends UndoableTool> T execute(T command) {
		command.markApplied();
		HistoryManager.getInstance().push(command);
		return command;
	}

	@Test
	public void aLineIsDrawnUndoneAndRedonePointByPoint() {
		HistoryManager history = HistoryManager.getInstance();
		PolylineShape line = execute(new ShapeAction(drawing, new PointF(1, 1), new PointF(5, 1), false)).getLine();
		execute(new PointInsertAction(line, new PointF(5, 4)));
		assertEquals(Arrays.asList(line), drawing.getFigures());
		assertEquals(Arrays.asList(new PointF(1, 1), new PointF(5, 1), new PointF(5, 4)), line.getPoints());

		history.undo();
		assertEquals(Arrays.asList(new PointF(1, 1), new PointF(5, 1)), line.getPoints());
		history.undo();
		assertTrue(drawing.getFigures().isEmpty());
		assertFalse(history.canUndo());
		history.redo();
		history.redo();
		assertEquals(Arrays.asList(line), drawing.getFigures());
		assertEquals(Arrays.asList(new PointF(1, 1), new PointF(5, 1), new PointF(5, 4)), line.getPoints());

		// a new action drops what could still be redone
		history.undo();
		execute(new PointInsertAction(line, new PointF(1, 4), true));
		assertFalse(history.canRedo());
		assertEquals(Arrays.asList(new PointF(1, 4), new PointF(1, 1), new PointF(5, 1)), line.getPoints());
	}

	/** A line back to its start, split at its second point: the lead keeps its first piece. */
	@Test
	public void aLineBackToItsStartIsSplitAtAVertex() {
		PolylineShape line = execute(new ShapeAction(drawing, new PointF(0, 0), new PointF(4, 0), false)).getLine();
		execute(new PointInsertAction(line, new PointF(4, 4)));
		execute(new PointInsertAction(line, new PointF(0, 0)));
		PolylineShape rest = line.splitAt(new PointF(4, 0));
		assertEquals(Arrays.asList(new PointF(0, 0), new PointF(4, 0)), line.getPoints());
		assertEquals(Arrays.asList(new PointF(4, 0), new PointF(4, 4), new PointF(0, 0)), rest.getPoints());
	}

	/** A deleted line joined the lines at both its ends; undo gives back just the lines there were. */
	@Test
	public void undoingTheDeleteOfALineBetweenTwoJoinsRestoresTheLines() {
		PolylineShape left = execute(new ShapeAction(drawing, new PointF(0, 0), new PointF(4, 0), false)).getLine();
		PolylineShape bend = execute(new ShapeAction(drawing, new PointF(4, 0), new PointF(8, 2), false)).getLine();
		execute(new PointInsertAction(bend, new PointF(4, 4)));
		PolylineShape top = execute(new ShapeAction(drawing, new PointF(4, 4), new PointF(0, 4), false)).getLine();
		PolylineShape chord = execute(new ShapeAction(drawing, new PointF(4, 0), new PointF(4, 4), false)).getLine();
		execute(new ReshapeCommand(drawing, chord));
		assertEquals("the three lines are one", 1, drawing.getFigures().size());
		HistoryManager.getInstance().undo();
		assertEquals(new HashSet<>(Arrays.asList(left, bend, top, chord)), new HashSet<>(drawing.getFigures()));
		assertEquals(4, drawing.getFigures().size());
	}

	/** Base line from origin (2,1) towards (2,11); the points are measured along it and across it. */
	@Test
	public void measuredValuesPlaceThePointsAlongAndAcrossTheBaseLine() {
		execute(new MeasurementCreateCommand(drawing, new PointF(2, 1)));
		Marker base = (Marker) drawing.getFiguresOfType(Marker.class).get(0);
		execute(new PointMoveCommand(base, new PointF(2, 11)));
		PolylineShape line = execute(new ShapeAction(drawing, new PointF(6.2f, 3.9f), new PointF(-0.8f, -1.2f), false)).getLine();
		measure(base, line.getPoint(0), "3", "4");
		measure(base, line.getPoint(1), "2", "3");

		drawing.showMeasured();
		PolylineShape measured = (PolylineShape) drawing.getFiguresOfType(PolylineShape.class).get(0);
		// 3 along the base and 4 across it; the second point lies behind the origin and on the other side,
		// so both its values count negative
		assertPoint(6, 4, measured.getPoint(0));
		assertPoint(-1, -1, measured.getPoint(1));
		drawing.showDrawn();
		assertPoint(6.2f, 3.9f, line.getPoint(0));
	}

	/** A sketch from the server may list a symbol's attributes on indented lines. */
	@Test
	public void symbolAttributesOnIndentedLinesAreRead() {
		String sketch = "<sketch xmlns=\"http://www.w3.org/2000/svg\"><svg><g id=\"kast1\" transform=\"translate(10,20)\"/></svg>"
				+ "<Symbol SVGObjectExternalID=\"kast1\">\n  <Attribute AttributeExternalID=\"kleur\" Value=\"rood\"/>\n</Symbol></sketch>";
		Group kast = (Group) new SketchEditor(null, true).parse(sketch).getLayer().getChildren().get(0);
		assertEquals(1, kast.getProperties().size());
		assertEquals("rood", ((Property) kast.getProperties().get(0)).getValue());
	}

	/** A symbol drawn from two groups is saved with both groups' own content. */
	@Test
	public void aSymbolOfTwoGroupsIsSavedWithBoth() {
		SymbolTemplate kast = new SymbolTemplate();
		kast.setServerId("kast");
		kast.setSvg("<svg xmlns=\"http://www.w3.org/2000/svg\"><g stroke=\"black\" fill=\"none\"><line x1=\"-2\" y1=\"-2\" x2=\"2\" y2=\"-2\"/></g>"
				+ "<g stroke=\"red\" fill=\"none\"><circle cx=\"0\" cy=\"0\" r=\"1.5\"/></g></svg>");
		SvgBuilder builder = new SvgBuilder();
		builder.addSymbol(new PointF(0, 0), 0, new SymbolTemplateWrapper(kast), null, false);
		String svg = builder.buildSvg();
		assertTrue(svg, svg.contains("<line x1=\"-2\" y1=\"-2\" x2=\"2\" y2=\"-2\"/></g>"));
		assertTrue(svg, svg.contains("<circle cx=\"0\" cy=\"0\" r=\"1.5\"/></g>"));
	}

	/** A symbol's path scaled by two across and three up is drawn that shape. */
	@Test
	public void aSymbolScaledUnevenlyKeepsBothFactors() {
		SymbolTemplate kast = new SymbolTemplate();
		kast.setSvg("<svg xmlns=\"http://www.w3.org/2000/svg\"><g stroke=\"black\" fill=\"none\">"
				+ "<path d=\"M 0 0 L 10 10\" transform=\"scale(2,3)\"/></g></svg>");
		ShapeGroup symbol = new ShapeGroup();
		SketchLogic.getInstance().applySymbolToSketch(symbol, new SymbolTemplateWrapper(kast));
		RectF bounds = new RectF();
		symbol.getPath(0).computeBounds(bounds, true);
		assertEquals(1.5f, bounds.height() / bounds.width(), 1e-3f);
	}

	/** Sets a point's two values as the measurement panel's keypad does. */
	private void measure(Marker base, PointF point, String parallel, String perpendicular) {
		DimensionLayoutCommand c = execute(new DimensionLayoutCommand(drawing, point, base));
		c.getParallelDimension().setLabel(parallel);
		c.getPerpendicularDimension().setLabel(perpendicular);
	}

	private static void assertPoint(float x, float y, PointF p) {
		assertEquals("x of " + p, x, p.x, 1e-3f);
		assertEquals("y of " + p, y, p.y, 1e-3f);
	}
}
