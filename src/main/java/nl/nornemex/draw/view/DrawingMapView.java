package nl.nornemex.draw.view;

import android.content.Context;
import android.view.View;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.draw.figures.FigureRenderer;
import nl.nornemex.draw.tools.overlay.CanvasRenderer;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.map.MapView;

/**
 * Map view that re-renders the shared drawing and tool from the app-wide drawing cache on every
 * change event.
 */
public class DrawingMapView extends MapView implements PropertyChangeListener
{
	private DrawEditor editor;

	public DrawingMapView(Context context, View parent)
	{
		super(context, parent);

		// The context must be a DrawEditor; any other Context throws ClassCastException here.
		editor = (DrawEditor) context;

		// Registered on the shared drawing cache, so every drawing or tool change calls
		// updateDrawingRect.
		AppLogic.getInstance().getDrawingCache().addChangeListener(this);

		setId(R.id.map_view);
		parent.getDrawingRect(viewRect);

		// MapView's constructor already made the handler, the layout listener and a plain touch
		// layer with its own tile, geometry and marker layers. That touch layer is replaced here,
		// not kept beside this one.
		removeView(getTouchLayer());
		setTouchLayer(new DrawingTouchLayer(context));
		postRefresh();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		updateDrawingRect();
	}

	public void updateDrawingRect()
	{
		// Old geometry is cleared before rendering. The drawing's figures are rendered first and
		// the tool's canvas after them.
		clearGeometry();

		FigureRenderer f = FigureRenderer.create(AppLogic.getInstance().getDrawingCache().getDrawing(), this, editor);
		AppLogic.getInstance().getDrawingCache().getDrawing().accept(f);

		// The tool is optional; without one, only the drawing is rendered.
		if (AppLogic.getInstance().getDrawingCache().getTool() != null)
		{
			CanvasRenderer c = CanvasRenderer.create(AppLogic.getInstance().getDrawingCache().getTool(), this);
			AppLogic.getInstance().getDrawingCache().getTool().accept(c);
		}
	}
}
