package nl.nornemex.draw.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;

import nl.nornemex.AppDriver;
import nl.nornemex.AppTestCase;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.activities.FormOverviewActivity;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.standin.StandInServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawEditorJobsTest extends AppTestCase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StandInServer server;
	private final AppDriver driver = new AppDriver();

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private FormOverviewActivity syncedOverview() throws Exception {
		Path data = tmp.newFolder("data").toPath();
		Path src = new File("stubs/server/data").toPath();
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = data.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		server = new StandInServer(0, data.toFile());
		server.start();
		AppUtils.getPrefs().edit().putString("SettingsServiceUrl", server.getSettingsUrl()).commit();
		AppDriver fresh = driver;
		Activity overview = fresh.logInAsTestUser();
		fresh.runServices();
		shadowOf(overview).clickMenuItem(R.id.menu_refresh);
		fresh.runServices();
		fresh.idle();
		return (FormOverviewActivity) overview;
	}

	/** From the start: sync, pick the first work order, press its measurement-sketch button. */
	private DrawEditor openEditor() throws Exception {
		FormOverviewActivity overview = syncedOverview();
		android.widget.ListView parents = overview.findViewById(R.id.parentFormsListView);
		parents.performItemClick(null, 0, 0);
		driver.runServices();
		overview.findViewById(R.id.formOverviewMakeMeasurementSketch).performClick();
		driver.runServices();
		DrawEditor editor = driver.next(DrawEditor.class);
		for (int i = 0; i < 300 && editor.mapView == null; i++) { driver.idle(); Thread.sleep(10); }
		return editor;
	}

	private static void waitTiles(DrawEditor editor) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	private static void settle() throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(2);
		}
	}

	private static nl.nornemex.draw.figures.Drawing drawing() {
		return nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getDrawing();
	}

	/** Sends one finger's down, moves and up to the map, as the screen does. */
	private static void touch(DrawEditor editor, float... xy) throws Exception {
		View layer = editor.mapView.getTouchLayer();
		long t = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
					: i == xy.length - 2 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
			android.view.MotionEvent ev = android.view.MotionEvent.obtain(t, t + i * 20, action, xy[i], xy[i + 1], 0);
			layer.dispatchTouchEvent(ev);
			ev.recycle();
		}
		settle();
	}

	private static void tap(DrawEditor editor, float x, float y) throws Exception {
		touch(editor, x, y, x, y);
	}

	private static void option(DrawEditor editor, int id) throws Exception {
		editor.findViewById(id).performClick();
		settle();
	}

	private static String text(DrawEditor e, int id) {
		return ((android.widget.TextView) e.findViewById(id)).getText().toString();
	}

	private static nl.nornemex.draw.figures.PolylineShape line(int i) {
		return (nl.nornemex.draw.figures.PolylineShape) drawing().getFiguresOfType(nl.nornemex.draw.figures.PolylineShape.class).get(i);
	}

	@Test
	public void explore4() throws Exception {
		DrawEditor editor = openEditor();
		settle();
		editor.findViewById(R.id.btnMul).performClick();
		settle();
		tap(editor, 50, 100);
		tap(editor, 150, 100);
		editor.findViewById(R.id.btnMul).performClick();
		settle();
		editor.onBackPressed();
		driver.runServices();
		settle();
		FormOverviewActivity overview = (FormOverviewActivity) driver.top();
		System.out.println("top " + overview + " sketches " + nl.nornemex.gomapforms.logic.DatabaseManager.getInstance().getDatabase().getSketches("WB-2026-0001", "measurement_sketch"));
		System.out.println("indicator " + overview.findViewById(R.id.imaOverviewMakeMeasurementErrorIndicator).getVisibility());
		overview.findViewById(R.id.formOverviewMakeMeasurementSketch).performClick();
		driver.runServices();
		editor = driver.next(DrawEditor.class);
		for (int i = 0; i < 300 && editor.mapView == null; i++) { driver.idle(); Thread.sleep(10); }
		System.out.println("reopened figs " + drawing().getFigures() + " " + (drawing().getFigures().isEmpty() ? "" : line(0).getPoints()));
		editor.onBackPressed();
		driver.runServices();
		settle();
		android.widget.ListView children = overview.findViewById(R.id.childFormsListView);
		System.out.println("children " + children.getCount());
		children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
		driver.idle();
		android.app.Activity details = driver.next(nl.nornemex.gomapforms.activities.FormDetails.class);
		driver.runServices();
		View field = details.findViewById(R.id.FormContainer).findViewWithTag("measurement_sketch");
		System.out.println("field " + field);
		field.performClick();
		driver.runServices();
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog " + (d == null ? null : shadowOf(d).getMessage()));
		editor = driver.next(DrawEditor.class);
		for (int i = 0; i < 300 && editor.mapView == null; i++) { driver.idle(); Thread.sleep(10); }
		settle();
		System.out.println("figs " + drawing().getFigures() + " txt vis " + editor.findViewById(R.id.btnTxt).getVisibility() + " " + editor.findViewById(R.id.btnTxtContainer).getVisibility());
		editor.findViewById(R.id.btnTxt).performClick();
		settle();
		System.out.println("tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		tap(editor, 100, 200);
		android.app.Dialog dd = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("dialog " + dd);
		android.widget.EditText et = dd.findViewById(R.id.drawGetTextValueEditText);
		et.setText("Kabel 1");
		((android.app.AlertDialog) dd).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		System.out.println("figs " + drawing().getFigures());
		editor.findViewById(R.id.btnSel).performClick();
		settle();
		tap(editor, 100, 100);
		System.out.println("revision " + nl.nornemex.gomapforms.logic.SketchLogic.getInstance().getRevisionEditor() + " panel " + editor.findViewById(R.id.RevisionContainer).getVisibility() + " tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		editor.findViewById(R.id.btnNextRevisionable).performClick();
		settle();
		System.out.println("revision " + nl.nornemex.gomapforms.logic.SketchLogic.getInstance().getRevisionEditor());
	}

	@Test
	public void explore3() throws Exception {
		DrawEditor editor = openEditor();
		settle();
		editor.findViewById(R.id.btnMul).performClick();
		settle();
		tap(editor, 50, 100);
		tap(editor, 150, 100);
		editor.findViewById(R.id.btnSym).performClick();
		settle();
		tap(editor, 150, 100);
		System.out.println("figs " + drawing().getFigures());
		System.out.println("line " + line(0).getPoints());
		editor.findViewById(R.id.btnSel).performClick();
		settle();
		System.out.println("tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		touch(editor, 50, 100, 50, 120, 50, 140, 50, 160, 50, 180, 50, 180);
		System.out.println("line after move " + line(0).getPoints());
		editor.findViewById(R.id.btnUndo).performClick();
		settle();
		System.out.println("line after undo " + line(0).getPoints() + " undo enabled " + editor.undoButton.isEnabled() + " redo " + editor.redoButton.isEnabled());
		editor.findViewById(R.id.btnRedo).performClick();
		settle();
		System.out.println("line after redo " + line(0).getPoints());
		nl.nornemex.draw.figures.ShapeGroup g = (nl.nornemex.draw.figures.ShapeGroup) drawing().getFiguresOfType(nl.nornemex.draw.figures.ShapeGroup.class).get(0);
		System.out.println("sym " + g.getPosition() + " scale " + g.getScale());
		touch(editor, 150, 100, 150, 120, 150, 140, 170, 160, 190, 180, 190, 180);
		System.out.println("sym after move " + g.getPosition() + " scale " + g.getScale());
		editor.findViewById(R.id.btnDel).performClick();
		settle();
		System.out.println("figs after del " + drawing().getFigures());
		editor.findViewById(R.id.btnUndo).performClick();
		settle();
		System.out.println("figs after undo " + drawing().getFigures());
		tap(editor, 300, 400);
		editor.findViewById(R.id.btnSel).performClick();
		settle();
		System.out.println("tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		editor.findViewById(R.id.btnDel).performClick();
		settle();
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog " + (d == null ? null : shadowOf(d).getMessage()));
		// GPS
		editor.findViewById(R.id.btnGps).performClick();
		settle();
		android.location.LocationManager lm = (android.location.LocationManager) editor.getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location loc = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		loc.setLatitude(52.66); loc.setLongitude(4.63); loc.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(loc);
		settle();
		System.out.println("gps state " + editor.gpsState);
		editor.onBackPressed();
		settle();
		System.out.println("top " + driver.top());
	}

	@Test
	public void explore2() throws Exception {
		DrawEditor editor = openEditor();
		settle();
		editor.findViewById(R.id.btnMul).performClick();
		settle();
		tap(editor, 50, 100);
		tap(editor, 150, 100);
		tap(editor, 150, 200);
		editor.findViewById(R.id.btnMaa).performClick();
		settle();
		System.out.println("tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		System.out.println("assist " + text(editor, R.id.drawingEditorMeasurementWindowToolAssist) + " vis " + editor.findViewById(R.id.drawingEditorMeasurementWindow).getVisibility());
		tap(editor, 30, 300);
		System.out.println("assist " + text(editor, R.id.drawingEditorMeasurementWindowToolAssist));
		tap(editor, 200, 300);
		System.out.println("assist " + text(editor, R.id.drawingEditorMeasurementWindowToolAssist));
		tap(editor, 150, 100);
		System.out.println("assist " + text(editor, R.id.drawingEditorMeasurementWindowToolAssist));
		System.out.println("para " + text(editor, R.id.drawingEditorParallelMeasurement) + " perp " + text(editor, R.id.drawingEditorPerpendicularMeasurement) + " fields " + editor.findViewById(R.id.drawingEditorMeasurementsFields).getVisibility());
		editor.findViewById(R.id.drawingEditorParallelMeasurement).performClick();
		System.out.println("keypad " + editor.findViewById(R.id.drawingEditorKeypad).getVisibility());
		editor.findViewById(R.id.drawingEditorKeypadBtnDel).performClick();
		editor.findViewById(R.id.drawingEditorKeypadBtnDel).performClick();
		editor.findViewById(R.id.drawingEditorKeypadBtnDel).performClick();
		editor.findViewById(R.id.drawingEditorKeypadBtnDel).performClick();
		editor.findViewById(R.id.drawingEditorKeypadBtn2).performClick();
		editor.findViewById(R.id.drawingEditorKeypadBtnDot).performClick();
		editor.findViewById(R.id.drawingEditorKeypadBtn5).performClick();
		editor.findViewById(R.id.drawingEditorKeypadBtnOk).performClick();
		settle();
		System.out.println("para " + text(editor, R.id.drawingEditorParallelMeasurement) + " perp " + text(editor, R.id.drawingEditorPerpendicularMeasurement) + " toggle " + ((android.widget.ToggleButton) editor.findViewById(R.id.toggleButtonShowParallelMeasurement)).isChecked());
		editor.findViewById(R.id.toggleButtonShowParallelMeasurement).performClick();
		settle();
		for (Object f : drawing().getFigures()) if (f instanceof nl.nornemex.draw.figures.Dimension) { nl.nornemex.draw.figures.Dimension d = (nl.nornemex.draw.figures.Dimension) f; System.out.println("dim " + d.getOrientation() + " " + d.getLabel() + " fixed " + d.isLabelFixed()); }
		System.out.println("assist " + text(editor, R.id.drawingEditorMeasurementWindowToolAssist));
		editor.onBackPressed();
		settle();
		System.out.println("dialog " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() + " top " + driver.top());
	}

	@Test
	public void explore() throws Exception {
		DrawEditor editor = openEditor();
		settle();
		System.out.println("figs0 " + drawing().getFigures().size());
		// Lijn
		editor.findViewById(R.id.btnMul).performClick();
		settle();
		System.out.println("tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		tap(editor, 50, 100);
		tap(editor, 150, 100);
		System.out.println("figs1 " + drawing().getFigures());
		option(editor, R.id.lblOptie2);
		System.out.println("tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		tap(editor, 150, 100);
		tap(editor, 150, 200);
		System.out.println("figs2 " + drawing().getFigures());
		option(editor, R.id.lblOptie3);
		System.out.println("tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		touch(editor, 100, 100, 100, 100);
		tap(editor, 100, 250);
		System.out.println("figs3 " + drawing().getFigures());
		option(editor, R.id.lblOptie4);
		System.out.println("tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		tap(editor, 50, 300);
		tap(editor, 200, 300);
		System.out.println("figs4 " + drawing().getFigures());
		editor.findViewById(R.id.btnSym).performClick();
		settle();
		System.out.println("tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		tap(editor, 50, 100);
		System.out.println("figs5 " + drawing().getFigures());
		option(editor, R.id.lblOptie1);
		System.out.println("tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		tap(editor, 200, 380);
		System.out.println("figs6 " + drawing().getFigures());
		editor.findViewById(R.id.btnSym).performClick();
		settle();
		option(editor, R.id.lblOptie3);
		System.out.println("tool " + nl.nornemex.gomapforms.logic.AppLogic.getInstance().getDrawingCache().getTool());
		tap(editor, 100, 300);
		System.out.println("figs7 " + drawing().getFigures());
		for (Object f : drawing().getFigures()) if (f instanceof nl.nornemex.draw.figures.ShapeGroup) System.out.println("  sym " + ((nl.nornemex.draw.figures.ShapeGroup) f).getLayer());
	}

	@Test
	public void opensKlicMap() throws Exception {
		DrawEditor editor = openEditor();
		waitTiles(editor);
		dump(editor.mapView, "");
		nl.nornemex.gomapforms.logic.SketchLogic sl = nl.nornemex.gomapforms.logic.SketchLogic.getInstance();
		System.out.println("dir " + sl.getKlicDirectory() + " sheets " + sl.getAvailableSheetNames() + " w " + sl.getPageWidth());
		try (Stream<Path> w = Files.walk(new File(sl.getKlicDirectory()).toPath())) { w.forEach(System.out::println); }
	}

	static void dump(View v, String ind) {
		System.out.println(ind + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
		}
	}
}
