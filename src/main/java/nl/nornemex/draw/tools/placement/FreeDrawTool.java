/*
 * Places a symbol group at the touched map point. Each touch is turned from screen coordinates
 * into map coordinates and shown by the RotationHandle overlay while the finger is down or moving.
 * On release it becomes an undoable PointStrokeAction pushed to the history. Every handler wraps
 * its changes in beginBatch and endBatch on the drawing. Deactivation and redo hide the handle by
 * clearing its position.
 */
package nl.nornemex.draw.tools.placement;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.draw.history.HistoryManager;
import nl.nornemex.draw.history.Undoable;
import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.tools.overlay.RotationHandle;
import nl.nornemex.map.MapView;

public class FreeDrawTool extends AbstractTool
{
    private RotationHandle handle;
    private float scale;
    private PointStrokeAction action;

    public FreeDrawTool(Context context, MapView mapManager, DrawEditor editor) {
        super(context, mapManager, editor);
        handle = new RotationHandle(this);
        addShape(handle);

        // Handle radius, taken once from the tool's selection radius and reapplied to the handle
        // on every touch.
        scale = getSelectionRadius();
    }

    @Override
    public boolean handleTouch(MotionEvent event) {

        // This batch is closed on both return paths below: the early return and the normal end.
        drawing.getDrawing().beginBatch();

        float x = event.getX();
        float y = event.getY();

        ArrayList<PointF> pointList = new ArrayList<>();
        pointList.add(new PointF(x, y));

        if(mapView != null)
        {
            // Rewrites the point in the list into map coordinates; without a map view, drawPoint
            // keeps the raw screen coordinates.
            mapView.transformList(pointList);
            editor.finishEditing();
        }

        PointF drawPoint = new PointF(pointList.get(0).x, pointList.get(0).y);
        handle.setRadius(scale);
        // The inherited overload decides whether to go on; when it returns false the batch is
        // closed and the event is still reported as consumed.
        if (! handleTouch(event, drawPoint, scale) ) {
            drawing.getDrawing().endBatch();
            return true;
        }

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // This class never sets the handle active, so only its crosshair is drawn at the
                // touched point.
                setHandlePosition(drawPoint);
                break;
            case MotionEvent.ACTION_UP:
                // On release the stroke is added to the drawing and recorded for undo, then the
                // handle is hidden by nulling its position.
                action = new PointStrokeAction(drawing.getDrawing(), drawPoint);
                action.markApplied();
                HistoryManager.getInstance().push(action);
                handle.setPosition(null);
                if(mapView != null)
                {
                    editor.refresh();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setHandlePosition(drawPoint);
                break;
            default:
                break;
        }

        drawing.getDrawing().endBatch();
        return true;
    }

    // Moves the selection handle to the touched position
    private void setHandlePosition(PointF position) {

        handle.setPosition(position);

    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate()
    {
        drawing.getDrawing().beginBatch();

        handle.setPosition(null);
        if(mapView != null)
        {
            mapView.clearGeometry();
        }

        drawing.getDrawing().endBatch();
    }

    @Override
    public void onRedo(Undoable figure) {
        drawing.getDrawing().beginBatch();

        handle.setPosition(null);

        drawing.getDrawing().endBatch();
    }

    @Override
    public void onUndo(Undoable undoable){
        drawing.getDrawing().beginBatch();
        drawing.getDrawing().endBatch();
    }
}
