package nl.nornemex.draw.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.draw.history.Undoable;
import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.tools.overlay.RotationHandle;
import nl.nornemex.gomapforms.R;
import nl.nornemex.map.MapView;

/**
 * TextTool for user interaction and add new text to the current active layer.
 */
public class TextTool extends AbstractTool {

    /**
     * The handle which marks the touched point.
     */
    private RotationHandle dragTool = new RotationHandle(this);

    /**
     * Dynamic radius for the icon.
     */
    private float tolerance;

    /**
     * Constructor for the text tool.
     *
     * @param context is the context the device is in.
     * @param mapView is the view of the current layer.
     * @param editor  is the current editor (the activity).
     */
    public TextTool(Context context, MapView mapView, DrawEditor editor) {
        super(context, mapView, editor);

        addShape(dragTool);

        tolerance = getSelectionRadius();
    }

    /**
     * Handles the touch motion events: shows a marker while touching and asks for a text
     * when the touch ends.
     *
     * @param event is the motion event the user gave by touching the screen.
     * @return true if the handle touch hander should keep on calling this method
     */
    @Override
    public boolean handleTouch(MotionEvent event) {

        // Every return below must be preceded by endBatch, including the early return for rejected
        // touches.
        drawing.getDrawing().beginBatch();

        float ex = event.getX();
        float ey = event.getY();
        ArrayList<PointF> points = new ArrayList<>();
        points.add(new PointF(ex, ey));

        if (mapView != null) {
            mapView.transformList(points);
            // finishEditing only runs when a map view is present, together with the coordinate
            // transform.
            editor.finishEditing();
        }

        PointF touchpoint = new PointF(points.get(0).x, points.get(0).y);

        // The radius is set on every event, before the acceptance check uses the same tolerance.
        dragTool.setRadius(tolerance);

        // A rejected touch still closes the batch and returns true, so later events of the gesture
        // keep arriving.
        if (!super.handleTouch(event, touchpoint, tolerance)) {
            drawing.getDrawing().endBatch();
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Show the marker at the touch point
                dragTool.setPosition(touchpoint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Follow the touch point with the marker
                dragTool.setPosition(touchpoint);
                break;
            case MotionEvent.ACTION_UP:
                // The text is not added here: the dialog returns at once, and TextInputListener
                // records the action when OK is pressed, outside this batch.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Tekst invoeren");
                // Requires the editor to be an Activity.
                LayoutInflater inflater = ((Activity) editor).getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.draw_get_text_value, null);
                builder.setView(dialogLayout);
                builder.setIcon(R.drawable.ic_launcer);
                // Ok button
                builder.setPositiveButton(R.string.alert_OK_button,
                        new TextInputListener(this, dialogLayout, touchpoint)
                );
                // Cancel button
                builder.setNegativeButton(R.string.alert_Cancel_button,
                        new CancelTextListener(this)
                );

                builder.create().show();
                // The marker is hidden as soon as the dialog is shown, whichever button is pressed
                // later.
                dragTool.setPosition((PointF) null);
                break;
            default:
                break;
        }

        drawing.getDrawing().endBatch();
        return true;
    }

    /**
     * Handles the onDeactivate events. Erase the place marker from the screen.
     */
    @Override
    public void onDeactivate() {
        drawing.getDrawing().beginBatch();
        dragTool.setPosition((PointF) null);
        drawing.getDrawing().endBatch();
    }

    /**
     * Handles the onActivate events.
     */
    @Override
    public void onActivate() {
        // Nothing to do
    }

    /**
     * Handles the onRedo events. Hide the place marker from the screen.
     */
    @Override
    public void onRedo(Undoable toolAction) {
        drawing.getDrawing().beginBatch();
        dragTool.setPosition((PointF) null);
        drawing.getDrawing().endBatch();
    }

    /**
     * Handles the onUndo events.
     */
    @Override
    public void onUndo(Undoable toolAction) {
        drawing.getDrawing().beginBatch();
        drawing.getDrawing().endBatch();
    }
}
