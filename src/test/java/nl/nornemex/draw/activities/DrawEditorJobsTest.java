/*
 * Drives the sketch editor end to end under Robolectric with native graphics: each test logs in
 * and syncs through AppDriver against the files the StandIn rule serves, picks a work order on
 * FormOverviewActivity and lands in DrawEditor. Helpers turn screen coordinates into MotionEvents
 * on the map's touch layer and click buttons. Results are read back from the drawing in AppLogic's
 * drawing cache, from SketchLogic's selection and from the database. Every interaction ends in
 * settle(), so posted main-looper work has run before state is read. Tests that reopen the editor
 * from the same overview sleep a second first.
 */
package nl.nornemex.draw.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import nl.nornemex.AppDriver;
import nl.nornemex.AppTestCase;
import nl.nornemex.StandIn;
import nl.nornemex.db.types.Klic;
import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.figures.TextShape;
import nl.nornemex.draw.tools.overlay.DrawItem;
import nl.nornemex.draw.tools.overlay.RotationHandle;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.activities.FormDetails;
import nl.nornemex.gomapforms.activities.FormOverviewActivity;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.DatabaseManager;
import nl.nornemex.gomapforms.logic.FormLogic;
import nl.nornemex.gomapforms.logic.SketchLogic;
import nl.nornemex.map.tile.TileView;

/** The sketch editor's jobs, each from the app's start: log in, sync with the stand-in, open the editor. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawEditorJobsTest extends AppTestCase {

	/**
	 * Its data directory holds the server-side files; a test edits them before logging in so the
	 * sync picks up the change.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	private final AppDriver driver = new AppDriver();
	/**
	 * Set by the helpers that log in; pressSketchButton and openKlicField read its lists, and
	 * tests compare it with driver.top() to see that the editor has closed.
	 */
	private FormOverviewActivity overview;

	/**
	 * Reads the whole file, replaces every occurrence and writes it back; text that is not found
	 * leaves the content unchanged.
	 */
	private static void replace(Path file, String from, String to) throws Exception {
		Files.writeString(file, Files.readString(file).replace(from, to));
	}

	/** Picks the work order on the overview and presses its measurement-sketch button. */
	private void pressSketchButton(String title) throws Exception {
		ListView parents = overview.findViewById(R.id.parentFormsListView);
		// Every item whose form server id equals title is clicked, with its index passed as both
		// position and id.
		for (int i = 0; i < parents.getCount(); i++) {
			if (((FormLogic) parents.getItemAtPosition(i)).getForm().getServerId().equals(title)) {
				parents.performItemClick(null, i, i);
			}
		}
		// runServices lets the work started by the selection finish before the sketch button is
		// pressed, and again before the editor is looked up.
		driver.runServices();
		overview.findViewById(R.id.formOverviewMakeMeasurementSketch).performClick();
		driver.runServices();
	}

	private DrawEditor editor() throws Exception {
		// Takes the next DrawEditor the driver started, then waits up to 200 rounds of about 10 ms
		// for mapView to be set, since every touch helper reaches the map through it.
		DrawEditor editor = driver.next(DrawEditor.class);
		for (int i = 0; i < 200 && editor.mapView == null; i++) {
			driver.idle();
			Thread.sleep(10);
		}
		settle();
		return editor;
	}

	/** The measurement sketch of the first work order, from the overview. */
	private DrawEditor openSketch() throws Exception {
		overview = driver.logInAndSync();
		pressSketchButton("WB-2026-0001");
		return editor();
	}

	/** Draws a line on the measurement sketch, leaves it, and opens the form's KLIC sketch field. */
	private DrawEditor openKlicField() throws Exception {
		DrawEditor editor = openSketch();
		drawLine(editor, 50, 100, 150, 100);
		leave(editor);
		ListView children = overview.findViewById(R.id.childFormsListView);
		// After leaving, the overview lists the work order's child forms; the first is clicked
		// with a real item view from the adapter, which opens FormDetails.
		children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
		FormDetails details = driver.next(FormDetails.class);
		driver.runServices();
		// The field is found by its tag inside FormContainer; clicking it opens the editor on this
		// form's sketch field, which editor() then waits for.
		details.findViewById(R.id.FormContainer).findViewWithTag("measurement_sketch").performClick();
		driver.runServices();
		return editor();
	}

	private void leave(DrawEditor editor) throws Exception {
		// Back leaves the editor, which saves the sketch; runServices and settle let the save and
		// the return to the overview finish before anything is checked.
		editor.onBackPressed();
		driver.runServices();
		settle();
	}

	private static void settle() throws Exception {
		// Thirty rounds each advance the main looper's clock by 50 ms, 1.5 s of posted work in
		// all; the 2 ms real sleeps let background threads run between rounds.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(2);
		}
	}

	private static Drawing drawing() {
		return AppLogic.getInstance().getDrawingCache().getDrawing();
	}

	private static Object tool() {
		return AppLogic.getInstance().getDrawingCache().getTool();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Figure2> List<T> figures(Class<T> type) {
		return (List<T>) (List<?>) drawing().getFiguresOfType(type);
	}

	private static String text(DrawEditor editor, int id) {
		return ((TextView) editor.findViewById(id)).getText().toString();
	}

	private static void click(DrawEditor editor, int id) throws Exception {
		// Settling after the click lets the chosen tool or menu take effect before the next touch.
		editor.findViewById(id).performClick();
		settle();
	}

	/** One finger on the map: down at the first point, moves, up at the last. */
	private static void touch(DrawEditor editor, float... xy) throws Exception {
		View layer = editor.mapView.getTouchLayer();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// Indices step over x,y pairs: index 0 is the down, the last pair is the up, anything
			// between is a move; a tap passes one point twice, so it has no moves.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event time grows 20 ms per array index, that is 40 ms per point, so the third point
			// goes out at t + 80; the down time stays t for the whole gesture.
			layer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xy[i], xy[i + 1], 0));
		}
		settle();
	}

	private static void tap(DrawEditor editor, float x, float y) throws Exception {
		touch(editor, x, y, x, y);
	}

	private static void tap(DrawEditor editor, PointF p) throws Exception {
		tap(editor, p.x, p.y);
	}

	/** A straight drag in steps, so the tools' drag threshold is passed. */
	private static void drag(DrawEditor editor, PointF from, float dx, float dy) throws Exception {
		float[] xy = new float[16];
		for (int i = 0; i < 8; i++) {
			// Eight points at fractions 0, 1/6, ..., 1 and 1 again: from x 100 with dx 60 that is
			// 100, 110, ..., 160, 160, so the up lands where the last move ended.
			xy[2 * i] = from.x + dx * Math.min(i, 6) / 6;
			xy[2 * i + 1] = from.y + dy * Math.min(i, 6) / 6;
		}
		touch(editor, xy);
	}

	/** Where a world point is on the map's touch layer. */
	private static PointF screen(DrawEditor editor, PointF world) {
		Matrix m = new Matrix();
		// inverseMatrix maps layer pixels to the world, so its inverse maps a known world point
		// back to the pixel a tap must hit.
		editor.mapView.inverseMatrix.invert(m);
		float[] p = {world.x, world.y};
		m.mapPoints(p);
		return new PointF(p[0], p[1]);
	}

	private static void drawLine(DrawEditor editor, float x1, float y1, float x2, float y2) throws Exception {
		// The two taps fall between two presses of btnMul; lineMenuAddsEachKindOfLine shows that
		// the first press selects the plain line option, with which two taps make one line.
		click(editor, R.id.btnMul);
		tap(editor, x1, y1);
		tap(editor, x2, y2);
		click(editor, R.id.btnMul);
	}

	private static AlertDialog latestAlert() {
		// Fails at once when no alert has been shown, rather than with a null pointer later.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		return d;
	}

	@Test
	public void opensKlicMapTilesOfTheDelivery() throws Exception {
		DrawEditor editor = openSketch();
		int red = 0;
		// A pixel counts as red when its red channel exceeds its green by more than 80; the count
		// restarts each round, and the loop ends when one round finds 50, or after 100 rounds, so
		// tiles that arrive late are still seen.
		for (int i = 0; i < 100 && red < 50; i++) {
			settle();
			Thread.sleep(20);
			red = 0;
			List<View> views = new ArrayList<>();
			collect(editor.mapView, views);
			for (View v : views) {
				if (v instanceof TileView) {
					Bitmap b = ((BitmapDrawable) ((TileView) v).getDrawable()).getBitmap();
					for (int x = 0; x < b.getWidth(); x++) {
						for (int y = 0; y < b.getHeight(); y++) {
							int c = b.getPixel(x, y);
							if (Color.red(c) > Color.green(c) + 80) red++;
						}
					}
				}
			}
		}
		assertTrue("the KLIC cables (red) are drawn on the tiles", red >= 50);
	}

	/** As on turning the phone: the map's saved state brings it back to the same place. */
	@Test
	public void restoringTheMapStateReturnsToTheSamePlace() throws Exception {
		DrawEditor editor = openSketch();
		nl.nornemex.map.layer.TouchLayer layer = editor.mapView.getTouchLayer();
		layer.setScale(4);
		layer.scrollBy(40, -30);
		editor.mapView.postRefresh(); // as at the end of a drag
		settle();
		int x = layer.getScrollX(), y = layer.getScrollY();
		// The state is taken at scale 4, then the scale is set to 1 to move away; restoring must
		// bring both scroll values back to within 2 pixels.
		android.os.Parcelable state = editor.mapView.onSaveInstanceState();
		layer.setScale(1);
		settle();
		editor.mapView.onRestoreInstanceState(state);
		settle();
		assertEquals(x, layer.getScrollX(), 2);
		assertEquals(y, layer.getScrollY(), 2);
	}

	private static void collect(View v, List<View> out) {
		// Depth first, parent before children, so the list includes the map view itself.
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	@Test
	public void openWithoutUsableKlicShowsItsMessage() throws Exception {
		// WB-2026-0003 has no KLIC number, the delivery of WB-2026-0001 is not on the server, and
		// the zip of WB-2026-0002 gets damaged after the sync.
		Path forms = standIn.data.toPath().resolve("forms/forms/unittest");
		Files.writeString(forms.resolve("WB-2026-0003.xml"), Files.readString(forms.resolve("WB-2026-0002.xml"))
				.replace("WB-2026-0002", "WB-2026-0003").replace("<Value>26G000002</Value>", "<Value></Value>"));
		// With the delivery renamed to 26G000009, 26G000001 is absent from the server's list.
		replace(standIn.data.toPath().resolve("klic/deliveries.xml"), "KlicNummer=\"26G000001\"", "KlicNummer=\"26G000009\"");
		overview = driver.logInAndSync();
		Klic klic = DatabaseManager.getInstance().getDatabase().findKlic("26G000002");
		// The zip is damaged only after the sync, overwritten with three bytes, so the database
		// still holds its Klic record when the button is pressed.
		Files.write(new File(klic.getZipFilename()).toPath(), new byte[] {1, 2, 3});
		// Each row pairs a work order with the exact alert text; the two formatted messages take
		// the delivery number as their argument.
		String[][] cases = {
			{"WB-2026-0003", overview.getString(R.string.dlg_msg_no_klic_configured_in_this_form)},
			{"WB-2026-0001", String.format(overview.getString(R.string.dlg_msg_the_klic_information_is_not_downloaded), "26G000001")},
			{"WB-2026-0002", String.format(overview.getString(R.string.dlg_msg_the_klic_information_is_corrupt), "26G000002")},
		};
		for (String[] c : cases) {
			pressSketchButton(c[0]);
			assertEquals(c[0], c[1], shadowOf(latestAlert()).getMessage().toString());
			// Confirming the alert must leave the overview on top, so the editor never opens for
			// these orders.
			latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			driver.idle();
			assertSame(overview, driver.top());
		}
		assertNull("the damaged delivery is dropped", DatabaseManager.getInstance().getDatabase().findKlic("26G000002"));
	}

	@Test
	public void dragAndPinchMoveAndZoomTheMap() throws Exception {
		DrawEditor editor = openSketch();
		View layer = editor.mapView.getTouchLayer();
		// The touch layer's first child is measured before and after the pinch; growing by more
		// than 20% counts as zoomed in.
		int width = ((ViewGroup) layer).getChildAt(0).getWidth();
		pinch(editor, 30, 120);
		assertTrue("zoomed in", ((ViewGroup) layer).getChildAt(0).getWidth() > width * 1.2);
		int x = layer.getScrollX(), y = layer.getScrollY();
		drag(editor, new PointF(100, 200), 60, 60);
		// A drag of +60,+60 pixels pulls the content down and right, which lowers both scroll
		// values.
		assertTrue("panned", layer.getScrollX() < x && layer.getScrollY() < y);
	}

	/** Two fingers on the map, spread from 2 * from to 2 * to pixels apart. */
	private static void pinch(DrawEditor editor, float from, float to) throws Exception {
		View layer = editor.mapView.getTouchLayer();
		long t = SystemClock.uptimeMillis();
		PointerProperties[] props = new PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		// The first finger goes down alone at 120 - from; with from 30 and to 120 the fingers
		// start at 90 and 150 and end at 0 and 240, all at y 200.
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120 - from, 200, 0));
		for (int s = 0; s <= 9; s++) {
			// Ten steps: s = 0 puts the second pointer down, s = 9 lifts it, and d reaches to at s
			// = 8 and stays there, so the lift happens at the final spread.
			float d = from + (to - from) * Math.min(s, 8) / 8;
			PointerCoords[] coords = new PointerCoords[2];
			for (int i = 0; i < 2; i++) {
				coords[i] = new PointerCoords();
				coords[i].x = 120 + (i == 0 ? -d : d);
				coords[i].y = 200;
				coords[i].pressure = 1;
				coords[i].size = 1;
			}
			// Index 1 shifted into the action makes the pointer down and up refer to the second
			// finger.
			int action = s == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: s == 9 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (s + 1), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// The first finger lifts last, 20 ms after the second, at its final spread position.
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 120 - to, 200, 0));
		settle();
	}

	@Test
	public void lineMenuAddsEachKindOfLine() throws Exception {
		DrawEditor editor = openSketch();
		click(editor, R.id.btnMul);
		assertEquals(editor.getString(R.string.DrawEditor_Lijn), text(editor, R.id.lblOptie1));
		tap(editor, 50, 100);
		tap(editor, 150, 100);
		List<PolylineShape> lines = figures(PolylineShape.class);
		assertEquals(1, lines.size());
		PolylineShape first = lines.get(0);
		// Tapping the end point (150,100) and then (150,200) extends the same line to three points
		// instead of making a new one.
		click(editor, R.id.lblOptie2); // Lijn op punt: from the line's end point on
		tap(editor, 150, 100);
		tap(editor, 150, 200);
		assertEquals(3, first.getPointCount());
		click(editor, R.id.lblOptie3); // Lijn op lijn: from a point on the line, which is split there
		// Tapping the first segment's middle splits the line there, and the new line starts from
		// it: two pieces plus the new line make three.
		tap(editor, 100, 100);
		tap(editor, 100, 250);
		assertEquals(3, figures(PolylineShape.class).size());
		click(editor, R.id.lblOptie4); // Vrije lijn
		tap(editor, 50, 300);
		tap(editor, 200, 300);
		lines = figures(PolylineShape.class);
		assertEquals(4, lines.size());
		assertTrue(lines.get(3).isClosed());
	}

	@Test
	public void symbolMenuPlacesEachKindOfSymbol() throws Exception {
		DrawEditor editor = openSketch();
		drawLine(editor, 50, 100, 150, 100);
		click(editor, R.id.btnSym); // Symbool op punt
		assertEquals(editor.getString(R.string.DrawEditor_Symbool_op_punt), text(editor, R.id.lblOptie2));
		tap(editor, 150, 100);
		click(editor, R.id.lblOptie1); // Vrij symbool; after placing, the editor drops back to no tool
		tap(editor, 200, 380);
		click(editor, R.id.btnSym);
		click(editor, R.id.lblOptie3); // Symbool op lijn: splits the line
		tap(editor, 100, 100);
		List<ShapeGroup> symbols = figures(ShapeGroup.class);
		assertEquals(3, symbols.size());
		// The symbol at (100,100) split the one line into two pieces.
		assertEquals(2, figures(PolylineShape.class).size());
		int onLine = 0;
		for (ShapeGroup g : symbols) {
			assertTrue("drawn with the symbol's paths", g.getPathCount() > 0);
			assertSmallMark(editor, g);
			// Counts each line whose point list contains the symbol's position: the end-point
			// symbol counts once, the split symbol twice (once per piece), the free symbol none,
			// giving 3.
			for (PolylineShape l : figures(PolylineShape.class)) onLine += l.getPoints().contains(g.getPosition()) ? 1 : 0;
		}
		assertEquals("on the end point, and on the split point of both pieces", 3, onLine);
	}

	/** A symbol shows as a small mark on the map as it opens (a few pixels), leaving the cables around it in view. */
	private static void assertSmallMark(DrawEditor editor, ShapeGroup symbol) {
		RectF bounds = new RectF();
		symbol.getPath(0).computeBounds(bounds, true);
		// Ten over getValueAt(10) scales the path's width to the pixel count checked; e.g. a width
		// of 0.5 with getValueAt(10) at 1 gives 5.
		float pixels = bounds.width() * 10 / editor.getValueAt(10);
		assertTrue("a small mark, " + pixels + " px wide", pixels >= 1 && pixels < 10);
	}

	private static void keys(DrawEditor editor, int... ids) {
		for (int id : ids) editor.findViewById(id).performClick();
	}

	@Test
	public void measuringShowsValuesAndAsksForTheUnmeasuredPoints() throws Exception {
		DrawEditor editor = openSketch();
		drawLine(editor, 50, 100, 150, 100);
		click(editor, R.id.btnMaa);
		assertEquals(editor.getString(R.string.measurementWindowToolAssistCreateBaseOrigin), text(editor, R.id.drawingEditorMeasurementWindowToolAssist));
		tap(editor, 30, 300);
		// Each tap advances the assist text: first the base origin, then its direction; the third
		// tap at the line's end point picks the point to measure and shows the measurement fields.
		assertEquals(editor.getString(R.string.measurementWindowToolAssistCreateBaseDirection), text(editor, R.id.drawingEditorMeasurementWindowToolAssist));
		tap(editor, 200, 300);
		tap(editor, 150, 100);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.drawingEditorMeasurementsFields).getVisibility());
		click(editor, R.id.drawingEditorParallelMeasurement);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.drawingEditorKeypad).getVisibility());
		keys(editor, R.id.drawingEditorKeypadBtn2, R.id.drawingEditorKeypadBtnDot, R.id.drawingEditorKeypadBtn5);
		// While a value is typed the field shows a trailing '|' as cursor; once confirmed it reads
		// 2.5.
		assertEquals("2.5|", text(editor, R.id.drawingEditorParallelMeasurement));
		click(editor, R.id.drawingEditorPerpendicularMeasurement); // confirms the parallel value
		keys(editor, R.id.drawingEditorKeypadBtn4, R.id.drawingEditorKeypadBtnOk);
		settle();
		assertEquals("2.5", text(editor, R.id.drawingEditorParallelMeasurement));
		assertEquals("4", text(editor, R.id.drawingEditorPerpendicularMeasurement));
		Dimension parallel = null;
		// The parallel dimension is found by its label text; its display toggle fixes and then
		// unfixes that label.
		for (Dimension d : figures(Dimension.class)) if (d.getLabel().equals("2.5")) parallel = d;
		assertFalse(parallel.isLabelFixed());
		click(editor, R.id.toggleButtonShowParallelMeasurement);
		assertTrue(parallel.isLabelFixed());
		click(editor, R.id.toggleButtonShowParallelMeasurement);
		assertFalse(parallel.isLabelFixed());
		// Only one of the line's two points has measures, so the assist asks for the rest and the
		// overview later shows its error indicator.
		assertEquals(editor.getString(R.string.measurementWindowToolAssistNotAllPointsAreMeasured), text(editor, R.id.drawingEditorMeasurementWindowToolAssist));
		click(editor, R.id.btnMet);
		click(editor, R.id.lblOptie3); // Vereffend: the point stands at its measures from the base line
		// mapToLocal puts the measured end point in the base line's frame: 2.5 along it, and 4
		// across it on either side.
		PointF local = figures(nl.nornemex.draw.figures.Marker.class).get(0).getPointList().mapToLocal(figures(PolylineShape.class).get(0).getPoint(1));
		assertEquals(2.5, local.x, 1e-4);
		assertEquals(4, Math.abs(local.y), 1e-4);
		leave(editor);
		assertSame(overview, driver.top());
		assertEquals("the overview marks the sketch as not complete", View.VISIBLE,
				overview.findViewById(R.id.imaOverviewMakeMeasurementErrorIndicator).getVisibility());
	}

	@Test
	public void rulerMeasuresAndDisplayMenuSwitchesDrawnAndMeasured() throws Exception {
		DrawEditor editor = openSketch();
		drawLine(editor, 50, 100, 150, 100);
		PolylineShape drawn = figures(PolylineShape.class).get(0);
		click(editor, R.id.btnMet);
		click(editor, R.id.lblOptie1); // Afstand meten
		// The ruler label asks for a begin point, then an end point, then shows the distance to
		// two decimals; the 100-pixel tap distance must read 40.00 at the opening scale.
		assertEquals(editor.getString(R.string.Ruler_beginpunt), text(editor, R.id.rulerValue));
		tap(editor, 50, 100);
		assertEquals(editor.getString(R.string.Ruler_eindpunt), text(editor, R.id.rulerValue));
		tap(editor, 150, 100);
		assertEquals(editor.getString(R.string.Ruler_maat, String.format("%.2f", 40.0)), text(editor, R.id.rulerValue));
		click(editor, R.id.btnMet);
		click(editor, R.id.lblOptie3); // Vereffend: copies of the figures, placed by their measures
		// In the measured view the drawn line is out of the drawing and one copy is in; option 4
		// shows both, option 2 the drawn line alone again.
		assertFalse(drawing().getFigures().contains(drawn));
		assertEquals(1, figures(PolylineShape.class).size());
		click(editor, R.id.btnMet);
		click(editor, R.id.lblOptie4); // both
		assertEquals(2, figures(PolylineShape.class).size());
		click(editor, R.id.btnMet);
		click(editor, R.id.lblOptie2); // Niet vereffend
		assertEquals(List.of(drawn), figures(PolylineShape.class));
	}

	/** The phone's GPS is tested in GpsJobsTest; here fixes come from a Bluetooth receiver, on its reader thread. */
	@Test
	public void gpsButtonPutsThePinAtTheReceiversFix() throws Exception {
		BluetoothDevice receiver = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// The receiver is bonded on the adapter before the editor opens and chosen as device
		// before the GPS button is pressed.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(receiver));
		DrawEditor editor = openSketch();
		AppLogic.getInstance().setUseInternalGps(false); // "use the phone's GPS" off
		AppLogic.getInstance().setBluetoothGpsDeviceAddress(receiver.getAddress()); // the chosen receiver
		click(editor, R.id.btnGps);
		assertEquals(GpsState.WaitingForFix, editor.gpsState);
		// The shadow socket hands out a feeder for the stream the app's reader thread reads; until
		// a sentence is written the state stays WaitingForFix.
		OutputStream nmea = shadowOf(receiver.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
		nmea.write("$GPGGA,120001.00,5206.000,N,00512.000,E,5,12,1.2,10.0,M,46.0,M,,*5E\r\n".getBytes("US-ASCII"));
		nmea.flush();
		// The pin's world point is a private field of OverlayView, read by reflection; the loop
		// waits up to 100 rounds of 50 ms plus settle for it to be set.
		Field pin = nl.nornemex.map.layer.OverlayView.class.getDeclaredField("worldPoint");
		pin.setAccessible(true);
		for (int i = 0; i < 100 && pin.get(editor.mapView.geometryLayer) == null; i++) {
			Thread.sleep(50);
			settle();
		}
		assertEquals(GpsState.ReceivingFixes, editor.gpsState);
		assertTrue(editor.gpsToggle.isChecked());
		PointF rd = (PointF) pin.get(editor.mapView.geometryLayer);
		assertEquals(142173, rd.x, 1);
		assertEquals(456878, rd.y, 1);
		// A second press turns GPS off; the feeder is closed after that.
		click(editor, R.id.btnGps);
		assertEquals(GpsState.Off, editor.gpsState);
		nmea.close();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> analyticsHits() throws Exception {
		// Reaches the recorded hits by reflection through manager.tracker.tracker.hits; the test
		// clears that same list to isolate one round's hits.
		Object manager = nl.nornemex.geo.analytics.AnalyticsManager.getInstance();
		Object tracker = field(field(manager, "tracker"), "tracker");
		return (List<Map<String, String>>) field(tracker, "hits");
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void measuringAndFinishingAreTrackedForAllowedCompaniesOnly() throws Exception {
		overview = driver.logInAndSync();
		for (String company : new String[] {"anderbedrijf", "unittest"}) {
			// The company is changed on the current account in memory, so one sync serves both
			// rounds.
			AppLogic.getInstance().getAccount().setGwsCompanyName(company);
			analyticsHits().clear();
			Thread.sleep(1000); // the overview ignores a second start of the same screen within a second
			pressSketchButton("WB-2026-0001");
			DrawEditor editor = editor();
			click(editor, R.id.btnMaa);
			leave(editor);
			String hits = analyticsHits().toString();
			// For unittest both the Measure and the Close hits must appear, for anderbedrijf
			// neither, since the expected flag is compared with the finding.
			assertEquals(company, company.equals("unittest"), hits.contains("Measurement_Sketch - Measure"));
			assertEquals(company, company.equals("unittest"), hits.contains("Measurement_Sketch - Close"));
		}
	}

	@Test
	public void leavingSavesTheSketchAndReopeningShowsIt() throws Exception {
		DrawEditor editor = openSketch();
		drawLine(editor, 50, 100, 150, 100);
		click(editor, R.id.btnSym);
		tap(editor, 150, 100);
		// The points are copied into a new list, so the comparison after reopening does not depend
		// on the live figure.
		List<PointF> points = new ArrayList<>(figures(PolylineShape.class).get(0).getPoints());
		leave(editor);
		FormLogic form = AppLogic.getInstance().getCurrentForm();
		nl.nornemex.db.FormDao db = DatabaseManager.getInstance().getDatabase();
		// Leaving stores one sketch for this work order and field, and also writes an SVG with a
		// path into the form attribute of that name.
		assertEquals(1, db.getSketches("WB-2026-0001", "measurement_sketch").size());
		String svg = "";
		for (nl.nornemex.db.types.FormAttribute a : db.getFormAttributes(form.getId())) {
			if (a.getServerId().equals("measurement_sketch")) svg = a.getValue();
		}
		assertTrue("the upload's SVG holds the line: " + svg, svg.contains("<svg") && svg.contains("<path"));
		Thread.sleep(1000); // the overview ignores a second start of the same screen within a second
		pressSketchButton("WB-2026-0001");
		editor = editor();
		List<PolylineShape> lines = figures(PolylineShape.class);
		assertEquals(1, lines.size());
		assertEquals(points, lines.get(0).getPoints());
		assertSmallMark(editor, figures(ShapeGroup.class).get(0));
	}

	@Test
	public void textToolAddsATextOnAnExistingSketch() throws Exception {
		DrawEditor editor = openKlicField();
		// On the form's sketch field the text button shows and the line button is hidden.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.btnTxtContainer).getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.btnMulContainer).getVisibility());
		click(editor, R.id.btnTxt);
		tap(editor, 100, 200);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.drawGetTextValueEditText)).setText("Kabel 1");
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		List<TextShape> texts = figures(TextShape.class);
		assertEquals(1, texts.size());
		assertEquals("Kabel 1", texts.get(0).getText());
		click(editor, R.id.btnUndo);
		assertTrue(figures(TextShape.class).isEmpty());
		click(editor, R.id.btnRedo);
		assertEquals(texts, figures(TextShape.class));
		click(editor, R.id.btnSel);
		// Tapping the text's own position, converted to pixels, selects it with the selection
		// tool.
		tap(editor, screen(editor, texts.get(0).getPosition()));
		assertSame("the selection tool selects the text", texts.get(0), SketchLogic.getInstance().getRevisionEditor());
		// Dragging the rotation handle 80,80 pixels must turn the text by more than 5; undo sets
		// the angle back to 0 and redo restores the turned value.
		drag(editor, screen(editor, anchor().getHandlePoint()), 80, 80);
		float turned = texts.get(0).getAngle();
		assertTrue("the text turned", Math.abs(turned) > 5);
		click(editor, R.id.btnUndo);
		assertEquals(0, texts.get(0).getAngle(), 0.01);
		click(editor, R.id.btnRedo);
		assertEquals(turned, texts.get(0).getAngle(), 0.01);
	}

	private static RotationHandle anchor() {
		// The rotation handle is one of the current tool's overlay items; the result is null when
		// none is shown, so callers select something first.
		for (DrawItem item : ((nl.nornemex.draw.tools.AbstractTool) tool()).getShapes()) {
			if (item instanceof RotationHandle) return (RotationHandle) item;
		}
		return null;
	}

	@Test
	public void selectionToolSelectsMovesRotatesAndStepsThroughItems() throws Exception {
		DrawEditor editor = openSketch();
		drawLine(editor, 50, 100, 150, 100);
		click(editor, R.id.btnSym);
		tap(editor, 150, 100);
		ShapeGroup symbol = figures(ShapeGroup.class).get(0);
		PolylineShape line = figures(PolylineShape.class).get(0);
		click(editor, R.id.btnSel);
		tap(editor, 100, 100);
		assertSame(line, SketchLogic.getInstance().getRevisionEditor());
		PointF start = new PointF(line.getPoint(0).x, line.getPoint(0).y);
		// The drag starts on the line's first vertex and moves it alone; 60 pixels down the screen
		// must lower the vertex's world y, with x unchanged.
		drag(editor, new PointF(50, 100), 0, 60);
		assertEquals(start.x, line.getPoint(0).x, 0.01);
		assertTrue("the vertex moved down", line.getPoint(0).y < start.y - 5);
		PointF at = new PointF(symbol.getPosition().x, symbol.getPosition().y);
		// Starting a drag on the symbol switches the selection from the line to the symbol and
		// moves it right.
		drag(editor, screen(editor, at), 90, 0);
		assertSame(symbol, SketchLogic.getInstance().getRevisionEditor());
		assertTrue("the symbol moved right", symbol.getPosition().x > at.x + 5);
		drag(editor, screen(editor, anchor().getHandlePoint()), 80, 80);
		float turned = symbol.getAngle();
		assertTrue("the symbol turned", Math.abs(turned) > 5);
		click(editor, R.id.btnUndo);
		assertEquals(0, symbol.getAngle(), 0.01);
		click(editor, R.id.btnRedo);
		assertEquals(turned, symbol.getAngle(), 0.01);
	}

	@Test
	public void selectingOnAnExistingSketchOpensTheAttributePanelAndNextStepsThroughItems() throws Exception {
		DrawEditor editor = openKlicField();
		PolylineShape line = figures(PolylineShape.class).get(0);
		assertFalse("the line still needs its kind", line.getLayer().getText().isEmpty());
		click(editor, R.id.btnSel);
		// The tap hits the middle of the first segment, converted to pixels, so it lands on the
		// line rather than on a vertex.
		tap(editor, screen(editor, new PointF((line.getPoint(0).x + line.getPoint(1).x) / 2, line.getPoint(0).y)));
		driver.runServices();
		settle();
		assertSame(line, SketchLogic.getInstance().getRevisionEditor());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.Header).getVisibility());
		assertTrue("attribute rows", ((ViewGroup) editor.findViewById(R.id.RevisionContainer)).getChildCount() > 0);
		click(editor, R.id.txtSelectType); // the line's kind sets its style
		// Picks the first kind in the alert list; the style it sets must keep the stroke wider
		// than 0.5.
		shadowOf(latestAlert()).clickOnItem(0);
		settle();
		assertTrue("the line keeps a visible width", line.getStyle().getStrokeWidth() > 0.5f);
		// A tap at (5,5), away from every figure, clears the selection; btnNextRevisionable then
		// steps to the line again.
		tap(editor, 5, 5);
		assertNull(SketchLogic.getInstance().getRevisionEditor());
		click(editor, R.id.btnNextRevisionable);
		assertSame(line, SketchLogic.getInstance().getRevisionEditor());
	}

	@Test
	public void deleteRemovesTheSelectionOrTheWholeSketchAfterConfirmation() throws Exception {
		DrawEditor editor = openSketch();
		drawLine(editor, 50, 100, 150, 100);
		click(editor, R.id.btnSym);
		click(editor, R.id.lblOptie3); // a symbol on the line splits it in two
		tap(editor, 100, 100);
		assertEquals(2, figures(PolylineShape.class).size());
		click(editor, R.id.btnSel);
		tap(editor, 100, 100);
		click(editor, R.id.btnDel);
		assertEquals("the symbol is gone and the pieces are joined again", 0, figures(ShapeGroup.class).size());
		assertEquals(1, figures(PolylineShape.class).size());
		// With the symbol gone, the joined line is tapped at (75,100) and deleted, leaving no
		// figures.
		tap(editor, 75, 100);
		click(editor, R.id.btnDel);
		assertEquals(0, drawing().getFigures().size());
		drawLine(editor, 50, 200, 150, 200);
		leave(editor); // saved
		Thread.sleep(1000); // the overview ignores a second start of the same screen within a second
		pressSketchButton("WB-2026-0001");
		editor = editor();
		// With no tool and no selection, btnDel asks to delete the whole sketch; confirming closes
		// the editor and removes the stored sketch, so getSketches returns null.
		click(editor, R.id.btnDel); // with no tool on
		assertEquals(editor.getString(R.string.alertDeleteMeasurementSketchMessage), shadowOf(latestAlert()).getMessage().toString());
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.runServices();
		settle();
		assertSame("the editor closes", overview, driver.top());
		assertNull("and the stored sketch is deleted", DatabaseManager.getInstance().getDatabase().getSketches("WB-2026-0001", "measurement_sketch"));
	}

	@Test
	public void undoAndRedoStepThroughEveryAction() throws Exception {
		DrawEditor editor = openSketch();
		drawLine(editor, 50, 100, 150, 100);
		click(editor, R.id.btnSym);
		tap(editor, 150, 100);
		click(editor, R.id.btnMaa);
		tap(editor, 30, 300);
		tap(editor, 200, 300);
		tap(editor, 50, 100);
		click(editor, R.id.btnSel);
		ShapeGroup symbol = figures(ShapeGroup.class).get(0);
		drag(editor, new PointF(150, 100), 90, 0);
		PointF moved = new PointF(symbol.getPosition().x, symbol.getPosition().y);
		tap(editor, 50, 300); // clears the selection
		tap(editor, 100, 100);
		click(editor, R.id.btnDel); // the line, with the symbol and measures on it
		// The figures left after the delete are kept to compare with the result of redoing every
		// action.
		List<Figure2> done = new ArrayList<>(drawing().getFigures());
		assertEquals(0, figures(PolylineShape.class).size() + figures(ShapeGroup.class).size() + figures(Dimension.class).size());
		assertTrue(editor.undoButton.isEnabled());
		click(editor, R.id.btnUndo);
		assertEquals("the deleted line is back", 1, figures(PolylineShape.class).size());
		// One undo restores the line together with the symbol at its moved position and both
		// measurement dimensions.
		assertEquals(moved, figures(ShapeGroup.class).get(0).getPosition());
		assertEquals(2, figures(Dimension.class).size());
		// Undo and then redo are clicked until their buttons disable, at most 20 times each;
		// redoing everything must give the same figures, compared as sets so their order does not
		// matter.
		for (int i = 0; i < 20 && editor.undoButton.isEnabled(); i++) click(editor, R.id.btnUndo);
		assertEquals(0, drawing().getFigures().size());
		assertFalse(editor.undoButton.isEnabled());
		for (int i = 0; i < 20 && editor.redoButton.isEnabled(); i++) click(editor, R.id.btnRedo);
		assertEquals(new java.util.HashSet<>(done), new java.util.HashSet<>(drawing().getFigures()));
	}
}
