package nl.nornemex.draw.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import nl.nornemex.AppDriver;
import nl.nornemex.AppTestCase;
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
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.DatabaseManager;
import nl.nornemex.gomapforms.logic.FormLogic;
import nl.nornemex.gomapforms.logic.SketchLogic;
import nl.nornemex.map.tile.TileView;
import nl.nornemex.standin.StandInServer;

/** The sketch editor's jobs, each from the app's start: log in, sync with the stand-in, open the editor. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawEditorJobsTest extends AppTestCase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AppDriver driver = new AppDriver();
	private StandInServer server;
	private FormOverviewActivity overview;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private interface DataChange {
		void apply(Path data) throws Exception;
	}

	/** Copies the stand-in's data, lets the test change it, logs in and syncs. */
	private void sync(DataChange... changes) throws Exception {
		Path data = tmp.newFolder("data").toPath();
		Path from = new File("stubs/server/data").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = data.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
			}
		}
		for (DataChange c : changes) c.apply(data);
		server = new StandInServer(0, data.toFile());
		server.start();
		AppUtils.getPrefs().edit().putString("SettingsServiceUrl", server.getSettingsUrl()).commit();
		overview = (FormOverviewActivity) driver.logInAsTestUser();
		driver.runServices();
	}

	private static void replace(Path file, String from, String to) throws Exception {
		Files.writeString(file, Files.readString(file).replace(from, to));
	}

	/** Picks the work order on the overview and presses its measurement-sketch button. */
	private void pressSketchButton(String title) throws Exception {
		ListView parents = overview.findViewById(R.id.parentFormsListView);
		for (int i = 0; i < parents.getCount(); i++) {
			if (((FormLogic) parents.getItemAtPosition(i)).getForm().getTitle().equals(title)) {
				parents.performItemClick(null, i, i);
			}
		}
		driver.runServices();
		overview.findViewById(R.id.formOverviewMakeMeasurementSketch).performClick();
		driver.runServices();
	}

	private DrawEditor editor() throws Exception {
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
		sync();
		pressSketchButton("WB-2026-0001");
		return editor();
	}

	/** Draws a line on the measurement sketch, leaves it, and opens the form's KLIC sketch field. */
	private DrawEditor openKlicField() throws Exception {
		DrawEditor editor = openSketch();
		drawLine(editor, 50, 100, 150, 100);
		leave(editor);
		ListView children = overview.findViewById(R.id.childFormsListView);
		children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
		FormDetails details = driver.next(FormDetails.class);
		driver.runServices();
		details.findViewById(R.id.FormContainer).findViewWithTag("measurement_sketch").performClick();
		driver.runServices();
		return editor();
	}

	private void leave(DrawEditor editor) throws Exception {
		editor.onBackPressed();
		driver.runServices();
		settle();
	}

	private static void settle() throws Exception {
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
		editor.findViewById(id).performClick();
		settle();
	}

	/** One finger on the map: down at the first point, moves, up at the last. */
	private static void touch(DrawEditor editor, float... xy) throws Exception {
		View layer = editor.mapView.getTouchLayer();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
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
			xy[2 * i] = from.x + dx * Math.min(i, 6) / 6;
			xy[2 * i + 1] = from.y + dy * Math.min(i, 6) / 6;
		}
		touch(editor, xy);
	}

	/** Where a world point is on the map's touch layer. */
	private static PointF screen(DrawEditor editor, PointF world) {
		Matrix m = new Matrix();
		editor.mapView.inverseMatrix.invert(m);
		float[] p = {world.x, world.y};
		m.mapPoints(p);
		return new PointF(p[0], p[1]);
	}

	private static void drawLine(DrawEditor editor, float x1, float y1, float x2, float y2) throws Exception {
		click(editor, R.id.btnMul);
		tap(editor, x1, y1);
		tap(editor, x2, y2);
		click(editor, R.id.btnMul);
	}

	private static AlertDialog latestAlert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		return d;
	}

	@Test
	public void opensKlicMapTilesOfTheDelivery() throws Exception {
		DrawEditor editor = openSketch();
		int red = 0;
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

	private static void collect(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	@Test
	public void openWithoutUsableKlicShowsItsMessage() throws Exception {
		// WB-2026-0003 has no KLIC number, the delivery of WB-2026-0001 is not on the server, and
		// the zip of WB-2026-0002 gets damaged after the sync.
		sync(data -> {
			Path forms = data.resolve("forms/forms/unittest");
			Files.writeString(forms.resolve("WB-2026-0003.xml"), Files.readString(forms.resolve("WB-2026-0002.xml"))
					.replace("WB-2026-0002", "WB-2026-0003").replace("<Value>26G000002</Value>", "<Value></Value>"));
			replace(data.resolve("klic/deliveries.xml"), "KlicNummer=\"26G000001\"", "KlicNummer=\"26G000009\"");
		});
		Klic klic = DatabaseManager.getInstance().getDatabase().findKlic("26G000002");
		Files.write(new File(klic.getNote()).toPath(), new byte[] {1, 2, 3});
		String[][] cases = {
			{"WB-2026-0003", overview.getString(R.string.dlg_msg_no_klic_configured_in_this_form)},
			{"WB-2026-0001", String.format(overview.getString(R.string.dlg_msg_the_klic_information_is_not_downloaded), "26G000001")},
			{"WB-2026-0002", String.format(overview.getString(R.string.dlg_msg_the_klic_information_is_corrupt), "26G000002")},
		};
		for (String[] c : cases) {
			pressSketchButton(c[0]);
			assertEquals(c[0], c[1], shadowOf(latestAlert()).getMessage().toString());
			latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			driver.idle();
			assertSame(overview, driver.top());
		}
		assertNull("the damaged delivery is dropped", DatabaseManager.getInstance().getDatabase().findKlic("26G000002"));
	}
}
