/*
 * Checks the free sketch model without any screen: sketch() draws a fixed sketch through
 * DrawingEditor on a fixed EditorHost, then each test sends it through one round trip. The trips
 * are a save to and load from the field's stored rows, an SVG export parsed back by the sketch
 * parser, and undo and redo in the editor's history. Every test compares the sorted text form from
 * items() with SKETCH, so the order in which the editor keeps its items never matters. The
 * snapping flag is checked along with the items, because it must survive saving and export too.
 */
package nl.nornemex.freedrawing;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import nl.nornemex.AppTestCase;
import nl.nornemex.db.types.SymbolTemplate;
import nl.nornemex.db.types.TextTemplate;
import nl.nornemex.freedrawing.api.EditorHost;
import nl.nornemex.freedrawing.api.LineEnd;
import nl.nornemex.freedrawing.api.SymbolShape;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.editor.UndoManager;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.renderer.SvgImporter;
import nl.nornemex.gomapforms.logic.SketchBuilder;
import nl.nornemex.gomapforms.logic.SketchDeleter;
import nl.nornemex.gomapforms.logic.SketchSaver;
import nl.nornemex.gomapforms.logic.SymbolTemplateWrapper;
import nl.nornemex.gomapforms.logic.TextTemplateInfo;
import nl.nornemex.sketch.SketchEditor;
import nl.nornemex.sketch.SvgPaint;
import nl.nornemex.sketch.SvgRoot;

/** The free sketch's rules: saved and loaded back, exported as SVG and read back, undo and redo. */
public class FreeSketchRulesTest extends AppTestCase {

	/**
	 * Sorted texts that sketch() must give. The dimension tapped at y 40 is drawn at y 30, with
	 * two help lines from the tapped points up to it. Its entry carries its name and the typed
	 * value, and the symbol and the text keep the angles they were given. Sorting puts the two
	 * help lines first, ordered by x.
	 */
	private static final List<String> SKETCH = Arrays.asList("L HelpLine1 20.0,40.0 20.0,30.0",
			"L HelpLine1 60.0,40.0 60.0,30.0", "L Hoofdleiding 10.0,10.0 50.0,10.0",
			"M MeasurementLine1 4,5 20.0,30.0 60.0,30.0", "S kast 30.0,30.0 45.0", "T Tuin tekst 70.0,70.0 30.0");

	/** The drawing template as StyleCache hands it over: 200 x 200 paper, one symbol, two text styles. */
	private final EditorHost host = new EditorHost() {
		// Raw maps from server id to SymbolTemplateWrapper and TextTemplateInfo. The initializer
		// fills them, so the editor, the saver and the builder all see the same templates.
		final HashMap symbols = new HashMap(), texts = new HashMap();
		{
			SymbolTemplate kast = new SymbolTemplate();
			kast.setServerId("kast");
			kast.setSvg("<svg xmlns=\"http://www.w3.org/2000/svg\"><g stroke=\"#000000\" fill=\"none\">"
					+ "<line x1=\"-2\" y1=\"-2\" x2=\"2\" y2=\"2\"/></g></svg>");
			symbols.put("kast", new SymbolTemplateWrapper(kast));
			// Both text styles get font size 4: "dimensiontext" is the key findDimensionTextKey
			// returns, and "tekst" the one findTextStyleKey returns.
			for (String name : new String[] {"tekst", "dimensiontext"}) {
				TextTemplate text = new TextTemplate();
				text.setServerId(name);
				text.setFontSize(4);
				texts.put(name, new TextTemplateInfo(text));
			}
		}
		public String[] getSymbolTypes() { return new String[] {"kast"}; }
		public SymbolShape getSymbol(String key) { return null; }
		public String[] getSymbolNames() { return new String[] {"kast"}; }
		public SvgPaint getLinePaint(String key) { return new SvgPaint(); }
		public SvgPaint getTextPaint(String key) { return new SvgPaint(); }
		public String[] getLineNames() { return new String[] {"Hoofdleiding"}; }
		public String[] getTextNames() { return new String[] {"tekst"}; }
		public HashMap getSymbolMap() { return symbols; }
		public HashMap getTextStyles() { return texts; }
		public float getPageWidth() { return 200; }
		public float getPageHeight() { return 200; }
		public String findDimensionTextKey() { return "dimensiontext"; }
		public String findTextStyleKey() { return "tekst"; }
		public Map getStyles() { return new HashMap(); }
	};

	/** A line, a symbol turned 45 degrees, a dimension line with its value and a text turned 30 degrees. */
	private DrawingEditor sketch() throws Exception {
		// The selection listener does nothing, because the tests read the editor's items directly.
		DrawingEditor ed = new DrawingEditor(host, (items, selection) -> { });
		// With the grid off, every point stays exactly where it is given, which the exact check at
		// the end relies on.
		ed.setGridEnabled(false);
		ed.beginLine(new Point2(10, 10), "Hoofdleiding", LineEnd.None, null);
		ed.endLine(new Point2(50, 10), LineEnd.None, null);
		ed.placeSymbol(new Point2(30, 30), "kast", LineEnd.None, null, 45f);
		ed.beginMeasurement(new Point2(20, 40), LineEnd.None, null);
		ed.endMeasurement(new Point2(60, 40), LineEnd.None, null);
		// Sets the value of the dimension line just ended, with a decimal comma; undoing it brings
		// back "?", as the undo test shows.
		ed.editMeasurementValue("4,5");
		ed.addText(new Point2(70, 70), "Tuin", "tekst", 30f);
		// Turned on after all items, so it is part of the saved state but, as the undo test
		// expects, not an undo step of its own.
		ed.setSnapping(true);
		assertEquals(SKETCH, items(ed));
		return ed;
	}

	/** The items as short sorted texts. */
	private static List<String> items(DrawingEditor ed) {
		List<String> out = new ArrayList<>();
		for (Object o : ed.getItems()) {
			if (o instanceof LineShape) {
				LineShape l = (LineShape) o;
				out.add("L " + l.getLabel() + " " + l.getStart().x + "," + l.getStart().y + " " + l.getEnd().x + "," + l.getEnd().y);
			} else if (o instanceof LabelShape) {
				LabelShape s = (LabelShape) o;
				out.add("S " + s.getSymbol() + " " + s.getPosition().x + "," + s.getPosition().y + " " + s.getAngle());
			} else if (o instanceof ArcShape) {
				ArcShape m = (ArcShape) o;
				out.add("M " + m.getName() + " " + m.getLabel() + " " + m.getStart().x + "," + m.getStart().y + " " + m.getEnd().x + "," + m.getEnd().y);
			} else if (o instanceof ArcShape2) {
				ArcShape2 t = (ArcShape2) o;
				out.add("T " + t.getText() + " " + t.getStyle() + " " + t.getPosition().x + "," + t.getPosition().y + " " + t.getAngle());
			}
		}
		// Sorting makes the result independent of the order in which the editor keeps its items.
		Collections.sort(out);
		return out;
	}

	/** Replaces the field's stored sketch and reads it back, as leaving and reopening the editor do. */
	private DrawingEditor saveAndLoad(DrawingEditor ed, String form) {
		// Clears the field's earlier rows first, so the build reads back only this save; the
		// snapping test saves twice to the same form.
		SketchDeleter.getInstance().deleteSketches(form, "schets");
		SketchSaver.getInstance().saveFreeSketch(ed, form, "schets");
		return (DrawingEditor) SketchBuilder.getInstance().buildFreeDrawing(host, form, "schets");
	}

	@Test
	public void theSavedSketchLoadsBackWithItsStylesAnglesValuesAndGrid() throws Exception {
		DrawingEditor ed = sketch();
		DrawingEditor loaded = saveAndLoad(ed, "F1");
		assertEquals(SKETCH, items(loaded));
		assertTrue(loaded.isSnapping());
		// Saved once with snapping on and once off, so the flag is shown to be stored as a value
		// and not left at a default.
		ed.setSnapping(false);
		loaded = saveAndLoad(ed, "F1");
		assertEquals(SKETCH, items(loaded));
		assertFalse(loaded.isSnapping());
	}

	@Test
	public void theSvgExportIsReadBackByTheSketchParserAsTheSameSketch() throws Exception {
		String svg = sketch().exportSvg();
		assertFalse(svg, svg.contains("))"));
		// as a sketch value that arrives from the server (FormMapper)
		SvgImporter importer = new SvgImporter();
		SketchEditor parser = new SketchEditor(importer, false);
		// Wrapped in a sketch element, the way a value from the server arrives, so the exported
		// svg is parsed as a child element.
		SvgRoot root = parser.parse("<sketch xmlns=\"http://www.w3.org/2000/svg\">" + svg + "</sketch>");
		// Must come before visit: it tells the importer the form, the field key and the host under
		// which the visited elements are stored, and the builder below reads them from there.
		importer.beginDocument(root, "F2", "schets", host);
		parser.visit(root);
		DrawingEditor back = (DrawingEditor) SketchBuilder.getInstance().buildFreeDrawing(host, "F2", "schets");
		assertEquals(SKETCH, items(back));
		// The snapping flag survives the export as well as the items.
		assertTrue(back.isSnapping());
	}

	@Test
	public void undoAndRedoOfAnAddedTextAndOfAnEditedValue() throws Exception {
		DrawingEditor ed = sketch();
		UndoManager history = ed.getHistory();
		// The text was the last action, so one undo leaves the first five sorted entries.
		history.undo();
		assertEquals(SKETCH.subList(0, 5), items(ed));
		history.redo();
		assertEquals(SKETCH, items(ed));
		// Two undos take back the text and the value edit; the dimension stays at index 3, with
		// "?" as its value.
		history.undo();
		history.undo();
		assertEquals("M MeasurementLine1 ? 20.0,30.0 60.0,30.0", items(ed).get(3));
		history.redo();
		history.redo();
		assertEquals(SKETCH, items(ed));
	}
}
