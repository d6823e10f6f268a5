/*
 * Drives the free drawing editor through the whole app with Robolectric. Each test logs in and
 * syncs, then open() goes from the overview to the form screen and taps a sketch field's button.
 * After that, menu() plays action bar items by id, and touch(), tap() and drag() send touches
 * given in paper units, which the drawing view's current matrix maps to pixels. Results are read
 * as the sorted entries from items(), without help lines, and as the set of pixel colours from
 * shown(). The tests cover each tool, the rotation knob, the wizard, import and copy, pinch and
 * pan, undo and redo, refusals, and saving and reopening, including after the form comes back from
 * the server.
 */
package nl.nornemex.freedrawing.presentation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.internal.view.menu.MenuBuilder;

import nl.nornemex.AppDriver;
import nl.nornemex.AppTestCase;
import nl.nornemex.StandIn;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.activities.FormDetails;
import nl.nornemex.gomapforms.activities.FormOverviewActivity;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.DatabaseManager;
import nl.nornemex.gomapforms.logic.FormLogic;

/**
 * The free drawing editor's jobs, from the app's start: the schouw SC-2026-0008 of the stand-in has
 * an empty free sketch (situatie_schets) and one that arrives as SVG (vrije_schets).
 */
// a tablet's screen: the tools' snap radius of 50 px is then 12.5 units of the 200 x 200 paper
@Config(qualifiers = "w800dp-h1280dp")
public class FreeDrawingJobsTest extends AppTestCase {

	/**
	 * Its data folder holds the stored form file that the last test rewrites.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	private final AppDriver driver = new AppDriver();
	private FormOverviewActivity overview;
	/**
	 * One options menu per editor, so onCreateOptionsMenu runs once and every later call selects
	 * items from that same menu.
	 */
	private final Map<FreeDrawingEditor, Menu> menus = new HashMap<>();

	@Before
	public void logInAndSync() throws Exception {
		overview = driver.logInAndSync();
	}

	/** Opens the schouw's form screen and taps the sketch field's button. */
	private FreeDrawingEditor open(String key) throws Exception {
		ListView parents = (ListView) overview.findViewById(R.id.parentFormsListView);
		// Clicks every parent row whose server id matches; with no match, nothing is clicked.
		for (int i = 0; i < parents.getCount(); i++) {
			if (((FormLogic) parents.getItemAtPosition(i)).getForm().getServerId().equals("SC-2026-0008")) {
				parents.performItemClick(null, i, 0);
			}
		}
		// Runs pending services so the child list is filled before its first row is clicked.
		driver.runServices();
		((ListView) overview.findViewById(R.id.childFormsListView)).performItemClick(null, 0, 0);
		FormDetails details = driver.next(FormDetails.class);
		driver.runServices();
		// The field's button carries the field key as its view tag.
		details.getWindow().getDecorView().findViewWithTag(key).performClick();
		driver.runServices();
		return driver.next(FreeDrawingEditor.class);
	}

	/**
	 * Plays the action bar: builds the editor's menu once, then selects the items in turn. Ids of
	 * EditorMenuBuilder: 1 select, 4/5 line/symbol submenu (entries 40100+k/50100+k), 6 dimension,
	 * 8 text, 3 wizard, 2 copy, 14 import, 13 grid, 9/10 undo/redo, 11 reset view, 12 delete.
	 */
	private void menu(FreeDrawingEditor ed, int... ids) {
		// Builds the menu with a MenuBuilder on the first call for this editor only.
		Menu menu = menus.computeIfAbsent(ed, a -> {
			MenuBuilder m = new MenuBuilder(a);
			a.onCreateOptionsMenu(m);
			return m;
		});
		for (int id : ids) {
			// Each id goes through onOptionsItemSelected in the given order, so a submenu entry
			// must follow the id that opens it, for example 4 then 40100.
			ed.onOptionsItemSelected(menu.findItem(id));
		}
	}

	/** Touches the view at paper coordinates; xy holds x, y for each pointer. */
	private static void touch(FreeDrawingEditor ed, int action, float... xy) {
		// Cloned because mapPoints writes the mapped points back into the array it is given, which
		// would change the caller's coordinates.
		float[] screen = xy.clone();
		// The matrix as it stands now turns paper units into pixels, so a paper point hits the
		// same item whatever the zoom or pan. During a pinch, each call uses the matrix left by
		// the previous event.
		ed.drawingView.transform.getMatrix().mapPoints(screen);
		int n = screen.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids follow their pair's place in xy: the first pair is pointer 0, the second
			// pointer 1.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = screen[2 * i];
			coords[i].y = screen[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant; meta state, buttons, device, edge flags,
		// source and flags are 0, and both precisions are 1.
		MotionEvent event = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		ed.drawingView.dispatchTouchEvent(event);
	}

	private static void tap(FreeDrawingEditor ed, float x, float y) {
		touch(ed, MotionEvent.ACTION_DOWN, x, y);
		touch(ed, MotionEvent.ACTION_UP, x, y);
	}

	private static void drag(FreeDrawingEditor ed, float x1, float y1, float x2, float y2) {
		touch(ed, MotionEvent.ACTION_DOWN, x1, y1);
		// Ten evenly spaced moves: a drag from x 100 to 160 passes 106, 112 and so on, reaching
		// 160 before the release.
		for (int i = 1; i <= 10; i++) {
			touch(ed, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(ed, MotionEvent.ACTION_UP, x2, y2);
	}

	private static void type(FreeDrawingEditor ed, String text) {
		// Fails here if the last step did not open the value box, instead of typing into a hidden
		// field.
		assertEquals(View.VISIBLE, ed.valueEdit.getVisibility());
		ed.valueEdit.setText(text);
		// IME_NULL is the action id that an Enter key press delivers, so this confirms the typed
		// value.
		ed.valueEdit.onEditorAction(EditorInfo.IME_NULL);
	}

	/** The items as short sorted texts, help lines left out. */
	private static List<String> items(FreeDrawingEditor ed) {
		List<String> out = new ArrayList<>();
		for (Object o : ed.document.getItems()) {
			// Help lines are left out, so a dimension shows as one entry although the document
			// holds it with two help lines. Dimensions show their value but not their name.
			if (o instanceof LineShape && !((LineShape) o).getLabel().startsWith("HelpLine")) {
				LineShape l = (LineShape) o;
				out.add("L " + l.getLabel() + " " + l.getStart().x + "," + l.getStart().y + " " + l.getEnd().x + "," + l.getEnd().y);
			} else if (o instanceof LabelShape) {
				LabelShape s = (LabelShape) o;
				out.add("S " + s.getSymbol() + " " + s.getPosition().x + "," + s.getPosition().y + " " + s.getAngle());
			} else if (o instanceof ArcShape) {
				ArcShape m = (ArcShape) o;
				out.add("M " + m.getLabel() + " " + m.getStart().x + "," + m.getStart().y + " " + m.getEnd().x + "," + m.getEnd().y);
			} else if (o instanceof ArcShape2) {
				ArcShape2 t = (ArcShape2) o;
				out.add("T " + t.getText() + " " + t.getStyle() + " " + t.getPosition().x + "," + t.getPosition().y + " " + t.getAngle());
			}
		}
		Collections.sort(out);
		return out;
	}

	/** The colours of the drawing view's pixels. */
	private static Set<Integer> shown(FreeDrawingEditor ed) {
		// Drawn at the view's laid-out size; real pixel colours need native graphics mode, which
		// the tests that call this turn on.
		Bitmap bitmap = Bitmap.createBitmap(ed.drawingView.getWidth(), ed.drawingView.getHeight(), Bitmap.Config.ARGB_8888);
		ed.drawingView.draw(new Canvas(bitmap));
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Arrays.stream(pixels).boxed().collect(Collectors.toSet());
	}

	private static int count(List<String> items, String prefix) {
		int n = 0;
		for (String item : items) {
			if (item.startsWith(prefix)) n++;
		}
		return n;
	}

	@Test
	public void opensTheFieldsSketchEmptyTheFirstTime() throws Exception {
		FreeDrawingEditor ed = open("situatie_schets");
		assertTrue(ed.document.getItems().isEmpty());
		// Even an empty field gets the template's 200 unit paper.
		assertEquals(200f, ed.document.getWidth(), 0f);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachTemplateLineDrawsItsLineOnTheGrid() throws Exception {
		FreeDrawingEditor ed = open("situatie_schets");
		String[] names = ed.document.getHost().getLineNames();
		List<String> expected = new ArrayList<>();
		for (int k = 0; k < names.length; k++) {
			menu(ed, 4, 40100 + k);
			// The taps are 1 to 2 units off the points expected: for k = 1, taps at 21,59 and
			// 79,62 must give the line from 20,60 to 80,60.
			tap(ed, 21, 19 + 40 * k);
			tap(ed, 79, 22 + 40 * k);
			expected.add("L " + names[k] + " 20.0," + (20 + 40 * k) + ".0 80.0," + (20 + 40 * k) + ".0");
		}
		Collections.sort(expected);
		assertEquals(expected, items(ed));
		// in the template's colours
		assertTrue(shown(ed).containsAll(Arrays.asList(Color.RED, Color.BLUE)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void symbolsArePlacedAndTheKnobTurnsTheSelectedSymbolsAndTexts() throws Exception {
		FreeDrawingEditor ed = open("situatie_schets");
		String[] names = ed.document.getHost().getSymbolNames();
		for (int k = 0; k < names.length; k++) {
			menu(ed, 5, 50100 + k);
			// Symbol k is tapped at 51+50k, 49 and must land at 50+50k, 50, so the first at 50,50
			// and the second at 100,50.
			tap(ed, 51 + 50 * k, 49);
		}
		menu(ed, 8);
		tap(ed, 100, 100);
		type(ed, "Schuur");
		// In selection mode the two taps select the first symbol and the text; the second symbol
		// stays unselected, so its angle stays 0.
		menu(ed, 1);
		tap(ed, 50, 50);
		tap(ed, 100, 100);
		RotaryImageView knob = (RotaryImageView) ed.findViewById(R.id.freedrawingeditorrotateknob);
		assertEquals(View.VISIBLE, knob.getVisibility());
		// Knob touches are in the knob's own pixels, around its centre. The points below lie on a
		// 10 pixel circle at 180, 210 and 240 degrees in screen coordinates, 30 degrees a step and
		// 60 in all.
		float cx = knob.getWidth() / 2f, cy = knob.getHeight() / 2f;
		// one quick 60 degree drag: the second step falls within the knob's 200 ms and comes with the release
		knobTouch(knob, MotionEvent.ACTION_DOWN, cx - 10, cy);
		knobTouch(knob, MotionEvent.ACTION_MOVE, cx - 8.66f, cy - 5);
		knobTouch(knob, MotionEvent.ACTION_MOVE, cx - 5, cy - 8.66f);
		knobTouch(knob, MotionEvent.ACTION_UP, cx - 5, cy - 8.66f);
		List<String> expected = Arrays.asList("S " + names[0] + " 50.0,50.0 60.0", "S " + names[1] + " 100.0,50.0 0.0",
				"T Schuur tekst 100.0,100.0 60.0");
		Collections.sort(expected);
		assertEquals(expected, items(ed));
		// One undo takes back the whole turn, so every entry's angle is 0 again.
		menu(ed, 9);
		for (String item : items(ed)) {
			assertTrue(item, item.endsWith(" 0.0"));
		}
		assertTrue(shown(ed).contains(Color.RED)); // aanboring, in the template's colour
	}

	private static void knobTouch(View knob, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		knob.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void twoTapsMakeADimensionLineWithArrowsHelpLinesAndItsValue() throws Exception {
		FreeDrawingEditor ed = open("situatie_schets");
		menu(ed, 6);
		// Taps at y 40 give a dimension drawn at y 30, 10 units off the tapped points; the tapped
		// points become the ends of its help lines.
		tap(ed, 20, 40);
		tap(ed, 60, 40);
		type(ed, "4,5");
		assertEquals(Collections.singletonList("M 4,5 20.0,30.0 60.0,30.0"), items(ed));
		ArcShape dim = (ArcShape) ed.document.getItems().get(0);
		// The arrow heads lie inside the two ends, above x 20 and below x 60.
		assertTrue(dim.getHeadA1().x > 20 && dim.getHeadB1().x < 60);
		// Three document items: the dimension and its two help lines, which items() leaves out.
		assertEquals(3, ed.document.getItems().size());
	}

	@Test
	public void textIsPlacedTypedAndConfirmed() throws Exception {
		FreeDrawingEditor ed = open("situatie_schets");
		menu(ed, 8);
		// The tap at 101,99 must place the text at 100,100 and open the value box for its words.
		tap(ed, 101, 99);
		type(ed, "Tuin");
		assertEquals(Collections.singletonList("T Tuin tekst 100.0,100.0 0.0"), items(ed));
	}

	@Test
	public void selectMoveEditAndClearADimensionValue() throws Exception {
		FreeDrawingEditor ed = open("vrije_schets");
		menu(ed, 1);
		// The meter cabinet of the server sketch stands at 100,50.
		tap(ed, 100, 50);
		assertEquals(1, ed.document.getSelection().size());
		drag(ed, 100, 50, 160, 50);
		// After the move the symbol is still sorted at index 2; its y and its 90 degree angle
		// stay, and only x leaves 100.
		String moved = items(ed).get(2);
		assertTrue(moved, moved.startsWith("S meterkast ") && moved.endsWith(",50.0 90.0") && !moved.contains(" 100.0,"));
		// A tap on empty paper, then one on the dimension's middle at 40,120, which opens its
		// value for editing.
		tap(ed, 10, 190);
		tap(ed, 40, 120);
		type(ed, "3,0");
		assertEquals("M 3,0 20.0,120.0 60.0,120.0", items(ed).get(1));
		tap(ed, 40, 120);
		// Confirming an empty value deletes the dimension altogether, leaving the three other
		// entries.
		type(ed, "");
		assertEquals(3, items(ed).size());
		assertFalse(items(ed).toString().contains("M "));
	}

	@Test
	public void housingWizardChecksItsNumbersAndLaysOutTheHouses() throws Exception {
		FreeDrawingEditor ed = open("situatie_schets");
		// The wizard is opened from selection mode; before any number is typed, the dialog asks
		// for all values.
		menu(ed, 1, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText floors = (EditText) dialog.findViewById(R.id.txtVerdiepingen);
		EditText strings = (EditText) dialog.findViewById(R.id.txtStrengen);
		TextView error = (TextView) dialog.findViewById(R.id.txtError);
		View ok = dialog.findViewById(R.id.btnOk);
		assertEquals(ed.getString(R.string.drawingWizardProvideAllValues), error.getText().toString());
		// The error text follows each edit without pressing OK. 9 floors with 2 strings is
		// refused, 0 strings too, and 9 strings with 0 floors names both.
		floors.setText("9");
		strings.setText("2");
		assertEquals(ed.getString(R.string.drawingWizardErrorNrRows), error.getText().toString());
		assertFalse(ok.isEnabled());
		floors.setText("2");
		strings.setText("0");
		assertEquals(ed.getString(R.string.drawingWizardErrorNrColumns), error.getText().toString());
		strings.setText("9");
		floors.setText("0");
		assertEquals(ed.getString(R.string.drawingWizardErrorNrColumnsAndRows), error.getText().toString());
		floors.setText("2");
		strings.setText("2");
		assertTrue(ok.isEnabled());
		ok.performClick();
		// 2 floors x 2 strings: a meter cabinet with its inlet per house, a tap per string
		List<String> laid = items(ed);
		// 4 cabinets for 2 x 2 houses; 8 inner connection lines make two per house, and 12
		// building lines three per house.
		assertEquals(4, count(laid, "S meterkast"));
		assertEquals(2, count(laid, "S aanboring"));
		assertEquals(8, count(laid, "L Aansluitleiding binnen"));
		assertEquals(2, count(laid, "L Aansluitleiding buiten"));
		assertEquals(3, count(laid, "L Hoofdleiding"));
		assertEquals(12, count(laid, "L Bebouwing"));
	}

	@Test
	public void importAnotherSketchFieldAndCopyTheSelection() throws Exception {
		FreeDrawingEditor ed = open("situatie_schets");
		menu(ed, 14);
		// Confirms the import dialog; idle lets the import finish before the items are read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		// The import brings in the other field's sketch, the same four entries as SERVER_SKETCH.
		assertEquals(SERVER_SKETCH, items(ed));
		menu(ed, 1);
		tap(ed, 100, 50);
		// Copying the selected cabinet gives five entries: the original still at sorted index 2,
		// and a copy sorted after it with the same 90 degree angle.
		menu(ed, 2);
		List<String> copied = items(ed);
		assertEquals(5, copied.size());
		assertEquals(SERVER_SKETCH.get(2), copied.get(2));
		assertTrue(copied.get(3), copied.get(3).startsWith("S meterkast ") && copied.get(3).endsWith(" 90.0"));
	}

	@Test
	public void gridToggleResetViewPanAndPinch() throws Exception {
		FreeDrawingEditor ed = open("situatie_schets");
		// Snapping is off on a fresh field; menu 13 turns it on together with the triangle grid.
		assertFalse(ed.document.isSnapping());
		menu(ed, 13);
		assertTrue(ed.document.isSnapping());
		assertTrue(ed.drawingView.isTriangleGridEnabled());
		touch(ed, MotionEvent.ACTION_DOWN, 80, 80);
		// The pointer index 1 is shifted into the action's pointer bits, so the second finger goes
		// down while the first stays at 80,80.
		touch(ed, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 80, 90, 90);
		touch(ed, MotionEvent.ACTION_MOVE, 80, 80, 90, 90);
		// Spreading the fingers from 80,80 and 90,90 to 70,70 and 100,100 zooms in, so less than
		// 200 paper units stay in view.
		touch(ed, MotionEvent.ACTION_MOVE, 70, 70, 100, 100);
		touch(ed, MotionEvent.ACTION_UP, 70, 70);
		RectF view = new RectF(ed.drawingView.transform.getViewRect());
		assertTrue(view.toString(), view.width() < 200);
		// One finger from 120,120 to 110,110 pans: the view's left edge moves right and its width
		// stays the same.
		touch(ed, MotionEvent.ACTION_DOWN, 120, 120);
		touch(ed, MotionEvent.ACTION_MOVE, 120, 120);
		touch(ed, MotionEvent.ACTION_MOVE, 110, 110);
		touch(ed, MotionEvent.ACTION_UP, 110, 110);
		RectF panned = ed.drawingView.transform.getViewRect();
		assertTrue(panned + " " + view, panned.left > view.left && panned.width() == view.width());
		menu(ed, 11);
		// Reset view shows the whole 200 x 200 paper again.
		assertEquals(new RectF(0, 0, 200, 200), ed.drawingView.transform.getViewRect());
		menu(ed, 13);
		assertFalse(ed.document.isSnapping());
	}

	@Test
	public void undoAndRedoEachActionAndDeleteSelectionOrAll() throws Exception {
		FreeDrawingEditor ed = open("vrije_schets");
		menu(ed, 1);
		tap(ed, 100, 50);
		// The first delete removes the selected cabinet; the second, with nothing selected, clears
		// the whole sketch.
		menu(ed, 12);
		assertEquals(3, items(ed).size());
		menu(ed, 12);
		assertTrue(items(ed).isEmpty());
		// Each undo reverses one delete, the last one first; the two redos below then clear the
		// sketch again.
		menu(ed, 9);
		assertEquals(3, items(ed).size());
		menu(ed, 9);
		assertEquals(SERVER_SKETCH, items(ed));
		menu(ed, 10, 10);
		assertTrue(items(ed).isEmpty());
		// Two undos restore the server sketch; then come a dimension with value 1, a text and a
		// line of the first template, making 4 + 3 entries.
		menu(ed, 9, 9, 6);
		tap(ed, 20, 170);
		tap(ed, 60, 170);
		type(ed, "1");
		menu(ed, 8);
		tap(ed, 150, 180);
		type(ed, "B");
		menu(ed, 4, 40100);
		tap(ed, 150, 20);
		tap(ed, 190, 20);
		assertEquals(7, items(ed).size());
		// One undo removes the line; after switching to selection, three more undos return exactly
		// the server sketch.
		menu(ed, 9);
		assertEquals(6, items(ed).size());
		menu(ed, 1, 9, 9, 9);
		assertEquals(SERVER_SKETCH, items(ed));
	}

	@Test
	public void redoBeforeAToolsFirstTapChangesNothing() throws Exception {
		FreeDrawingEditor ed = open("situatie_schets");
		// Redo is pressed right after each tool is chosen, before its first tap, with nothing to
		// redo; the last line tool must still make exactly one line from two taps.
		menu(ed, 4, 40100, 10, 6, 10, 8, 10, 4, 40100);
		tap(ed, 20, 20);
		tap(ed, 60, 20);
		assertEquals(1, items(ed).size());
	}

	@Test
	public void leavingSavesRowsAndSvgAndReopensTheSameSketch() throws Exception {
		FreeDrawingEditor ed = open("situatie_schets");
		menu(ed, 14);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		menu(ed, 13);
		// Leaving the editor saves both the sketch rows and the field's SVG value.
		ed.onBackPressed();
		driver.runServices();
		assertTrue(driver.top() instanceof FormDetails);
		// Exactly one stored row for the field.
		assertEquals(1, DatabaseManager.getInstance().getDatabase().getSketches("SC-2026-0008", "situatie_schets").size());
		String svg = AppLogic.getInstance().getCurrentAttribute().getValue();
		// The SVG carries the grid flag, the imported text, the line's object type and the
		// dimension value.
		assertTrue(svg, svg.contains("<svg") && svg.contains("triangleGrid=\"true\"") && svg.contains(">Molenlaan</text>")
				&& svg.contains("GOSketch_ObjectType=\"Hoofdleiding\"") && svg.contains(">2,5</text>"));
		Thread.sleep(1000); // the form screen ignores the same screen again within a second
		driver.top().getWindow().getDecorView().findViewWithTag("situatie_schets").performClick();
		driver.runServices();
		FreeDrawingEditor again = driver.next(FreeDrawingEditor.class);
		// Reopening builds the same entries from the saved rows, with snapping still on.
		assertEquals(SERVER_SKETCH, items(again));
		assertTrue(again.document.isSnapping());
		// sent, then signed back by the server: the form's copy from the server opens the same sketch
		again.onBackPressed();
		driver.runServices();
		driver.top().onBackPressed();
		driver.runServices();
		// Sends the parent form and confirms; the refresh then reads back its state from the
		// stored file.
		overview.findViewById(R.id.formOverviewSendParentForm).performClick();
		driver.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.runServices();
		shadowOf(overview).clickMenuItem(R.id.menu_refresh);
		driver.runServices();
		Path stored = new File(standIn.data, "forms/forms/unittest/SC-2026-0008.xml").toPath();
		// The stored file is rewritten from received to signedBack, so the next refresh brings the
		// form back; its sketch must open the same as before.
		assertTrue(Files.readString(stored).contains("status=\"received\""));
		Files.writeString(stored, Files.readString(stored).replace("status=\"received\"", "status=\"signedBack\""));
		shadowOf(overview).clickMenuItem(R.id.menu_refresh);
		driver.runServices();
		assertEquals(SERVER_SKETCH, items(open("situatie_schets")));
	}

	@Test
	public void aTakenPointAndAMoveOffThePaperAreRefused() throws Exception {
		FreeDrawingEditor ed = open("vrije_schets");
		menu(ed, 5, 50100);
		// A symbol on the point already taken by the cabinet is refused with a toast.
		tap(ed, 100, 50);
		assertEquals(ed.getString(R.string.PointOccupied), ShadowToast.getTextOfLatestToast());
		menu(ed, 1);
		// 100,100 lies on the main line from x 20 to 180; dragging it 90 units left would put its
		// start at -70, off the paper.
		tap(ed, 100, 100);
		drag(ed, 100, 100, 10, 100);
		assertEquals(ed.getString(R.string.OutOfBounds), ShadowToast.getTextOfLatestToast());
		// Both refusals leave the sketch exactly as it was.
		assertEquals(SERVER_SKETCH, items(ed));
	}

	/**
	 * Sorted entries of the sketch that arrives as SVG in the vrije_schets field.
	 */
	private static final List<String> SERVER_SKETCH = Arrays.asList("L Hoofdleiding 20.0,100.0 180.0,100.0",
			"M 2,5 20.0,120.0 60.0,120.0", "S meterkast 100.0,50.0 90.0", "T Molenlaan tekst 100.0,150.0 0.0");

	@Test
	public void aSketchFromTheServerOpensAsThatSketch() throws Exception {
		assertEquals(SERVER_SKETCH, items(open("vrije_schets")));
	}
}
