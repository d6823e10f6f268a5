/*
 * Lets the user measure a straight distance on the map by placing and dragging two end points.
 * Each touch is converted to world coordinates and first passed through the base class touch
 * handling. On a press, the nearest end point within tolerance is released to follow the finger,
 * or both are cleared for a fresh measurement. While dragging, an overlay handle tracks the finger
 * and a line shape is rebuilt between the two points. After every event the label shows either a
 * prompt for the missing point or the distance, and all drawing changes for one event happen
 * inside one batch.
 */
package nl.nornemex.draw.ruler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.draw.figures.LineShape;
import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.tools.overlay.PathItem;
import nl.nornemex.draw.tools.overlay.RotationHandle;
import nl.nornemex.draw.history.Undoable;
import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.map.MapView;

/**
 * Measures the distance between two points
 *
 */
public class RulerTool extends AbstractTool {
	/**
	 * Set on each press: true for whichever end point was cleared and now follows the finger; both
	 * can be true after a fresh start.
	 */
	private boolean draggingStart = false;
	private boolean draggingEnd = false;

	private RotationHandle dragCommand;

	private LineShape rulerEdit;

	private PathItem pointCommand;

	private TextView label;

	Resources resources = BaseApplication.getInstance().getResources();

	private PointF startPoint;
	private PointF endPoint;

	/**
	 * Taken once from the base class selection radius and used for hit-testing, for choosing which
	 * end to grab, and as the handle's radius.
	 */
	private float tolerance = getSelectionRadius();

	public RulerTool(Context context, MapView mapView, DrawEditor mapActivity) {
		super(context, mapView, mapActivity);

		label = mapActivity.rulerValueText;

		updateLabel();
	}

	@Override
	public void onActivate() {
	}

	@Override
	public void onDeactivate() {
		clearShapes();
		startPoint = null;
		endPoint = null;
	}

	@Override
	public void onRedo(Undoable cmd) {

	}


	@Override
	public void onUndo(Undoable c) {

	}

	/**
	 * On touch
	 */
	@Override
	public boolean handleTouch(MotionEvent event) {
		drawing.getDrawing().beginBatch();

		// transform screen coordinate to world coordinates
		PointF point = toWorldPoint(event);

		// When the base class handling declines the event it is still consumed, and the batch
		// opened above is closed first.
		if (!handleTouch(event, point, tolerance)) {
			drawing.getDrawing().endBatch();
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			clearShapes();

			// The two distances decide which end is grabbed: with tolerance 10, ds 3 and de 40
			// release the start; ds 12 and de 15 clear both. Equal distances release the end.
			float ds = GeometryUtils.distance(startPoint, point);
			float de = GeometryUtils.distance(endPoint, point);

			// When both endpoints are outside tolerance remove them
			if (ds > tolerance && de > tolerance) {
				startPoint = null;
				endPoint = null;
			} else {
				// Release the closest endpoint so it follows the drag
				if (ds < de) {
					startPoint = null;
				} else {
					endPoint = null;
				}
			}

			draggingStart = (startPoint == null);
			draggingEnd = (endPoint == null);

			beginDrag(point);
			startLineEdit();
			break;

		case MotionEvent.ACTION_MOVE:
			dragCommand.setPosition(point);

			// When both points were cleared, only the start follows the finger, so the end stays
			// null and no line is drawn until a later press.
			if (draggingStart) {
				startPoint = point;
			} else if (draggingEnd) {
				endPoint = point;
			}

			// update shapes again
			if (startPoint != null && endPoint != null) {
				updateRulerLine();
			}
			break;

		case MotionEvent.ACTION_UP:
			// Once an end point exists, lifting the finger shrinks the handle's radius to zero.
			if (endPoint != null)
				dragCommand.setRadius(0);
			break;
		}
		updateLabel();

		drawing.getDrawing().endBatch();

		return true;
	}

	private void startLineEdit() {
		if (startPoint != null && endPoint != null) {
			pointCommand = new PathItem(this);
			addShape(pointCommand);

			updateRulerLine();
		}
	}

	private void updateRulerLine() {
		// A new line shape is built on every update and handed to the path overlay instead of
		// changing the previous one.
		rulerEdit = new LineShape(drawing.getDrawing());
		rulerEdit.setStart(startPoint);
		rulerEdit.setEnd(endPoint);
		pointCommand.setShape(rulerEdit);
	}

	/**
	 * Convert mouse coordinate to world coordinate
	 */
	private PointF toWorldPoint(MotionEvent event) {
		ArrayList pts = new ArrayList();
		float mx = event.getX();
		float my = event.getY();
		pts.add(new PointF(mx, my));
		// The map view transforms the list's entry, so the world position is read back from the
		// list and copied into a fresh point.
		mapView.transformList(pts);
		return new PointF(((PointF) pts.get(0)).x, ((PointF) pts.get(0)).y);
	}

	/**
	 * Start drag operation
	 */
	private void beginDrag(PointF position) {
		dragCommand = new RotationHandle(this);
		addShape(dragCommand);

		if (draggingStart) {
			startPoint = new PointF(position.x, position.y);
		} else if (draggingEnd) {
			endPoint = new PointF(position.x, position.y);
		}

		dragCommand.setPosition(position);
		dragCommand.setRadius(tolerance);
	}

	/**
	 * Update the ruler LABEL
	 */
	private void updateLabel() {
		if (startPoint == null) {
			label.setText(resources.getString(R.string.Ruler_beginpunt));
		} else if (endPoint == null) {
			label.setText(resources.getString(R.string.Ruler_eindpunt));
		} else {
			label.setText("111");

			float distance = GeometryUtils.distance(startPoint, endPoint);
			// The distance is shown with exactly two decimals in the default locale, e.g. 12.3456
			// becomes 12.35, or 12,35 where a comma is the decimal sign.
			NumberFormat decimalFormat = NumberFormat.getNumberInstance();
			decimalFormat.setMinimumFractionDigits(2);
			decimalFormat.setMaximumFractionDigits(2);

			String formatted = resources.getString(R.string.Ruler_maat, decimalFormat.format(distance).toString());

			label.setText(formatted);
		}
	}
}
