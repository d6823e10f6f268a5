package nl.nornemex.freedrawing.presentation.tool;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import nl.nornemex.freedrawing.api.Bounds;
import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;
import nl.nornemex.freedrawing.presentation.FreeDrawingEditor;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;

/**
 * Selects and moves existing shapes. A tap calls select and refreshes the value editor. A drag
 * that starts on a shape runs beginPointMove, then continuePointMove, then endPointMove.
 */
public class EditTool extends Tool
{
	public EditTool(DrawingEditor model, FreeDrawingView canvasView, FreeDrawingEditor editor)
	{
		super(model, canvasView);
		this.editor = editor;
		// Needs editor to be set before this call, because refreshSelection uses it.
		refreshSelection ();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		float[] pts = new float[] { event.getX(), event.getY() };
		canvasView.mapPoints2(pts);
		cursor.x = pts[0];
		cursor.y = pts[1];
		// The cursor field is reused across events. Small moves never reach the switch below,
		// because snapDrag leaves them unchanged.
		if (snapDrag(event, cursor, model.getSnapDistance()))
		{
			clampToRect(canvasView.getGraphicViewPort(), cursor);
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			{
				// The shape is only hit-tested on DOWN, against the selection, and the result is
				// kept for the whole gesture.
				pendingShape = model.findShapeSecondary(new Point2(cursor.x, cursor.y), 255, model.getSnapDistance());
			}

			if (pendingShape != null)
			{

			}

			switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_CANCEL:
				// CANCEL still releases a started drag, so the model is not left with an open
				// point move.
				if (anchor != null)
				{
					try
					{
						model.endPointMove(new Point2(cursor.x, cursor.y));
					}
					catch (DrawingException e)
					{
						showToast(e.code);
					}
					anchor = null;
				}
				canvasView.setCursorCircle(null);
				break;

			case MotionEvent.ACTION_UP:
				if (anchor != null)
				{
					try
					{
						model.endPointMove(new Point2(cursor.x, cursor.y));
					}
					catch (DrawingException e)
					{
						showToast(e.code);
					}
					anchor = null;
				}
				else
				{
					try
					{
						model.select(new Point2(cursor.x, cursor.y));
					}
					catch (DrawingException e)
					{
						showToast(e.code);
					}

					refreshSelection();
				}
				canvasView.setCursorCircle(null);
				break;

			case MotionEvent.ACTION_MOVE:
				if (pendingShape != null)
				{
					// The first qualifying move begins the point move with the anchor as both ends.
					// Later moves continue it.
					if (anchor == null)
					{
						anchor = new Point2(cursor.x, cursor.y);

						try
						{
							model.beginPointMove(anchor, anchor, model.getSnapDistance());
						}
						catch (DrawingException e)
						{
							showToast(e.code);
						}
					}
					else
					{
						try
						{
							model.continuePointMove(new Point2(cursor.x, cursor.y));
						}
						catch (DrawingException e)
						{
							showToast(e.code);
						}
					}
				}
				else
				{
					// A drag that did not start on a shape reports the event as not consumed.
					canvasView.setCursorCircle(null);
					return false;
				}
				break;
			}
			return true;
		}
		return true;
	}
	
	private void refreshSelection()
	{
		// ArcShape2 is checked before ArcShape. A single selected ArcShape2 (a text) shows its
		// text, and an ArcShape (a measurement line) shows its value.
		if (model.getSelection().size() == 1 && model.getSelection().get(0) instanceof ArcShape2)
		{
			editor.showValueEditor(((ArcShape2) model.getSelection().get(0)).getText());
		}
		else if (model.getSelection().size() == 1 && model.getSelection().get(0) instanceof ArcShape)
		{
			editor.showValueEditor(((ArcShape) model.getSelection().get(0)).getLabel());
		}
		else
		{
			editor.hideValueEditor();
		}
	}

	@Override
	public void reset()
	{
		canvasView.setCursorCircle(null);
		editor.hideValueEditor();
	}
	
	@Override
	public boolean undo()
	{
		super.undo ();
		return true;
	}
	
	@Override
	public void onFinish()
	{
		try
		{
			// With nothing selected everything is deleted; otherwise the selection is deleted.
			if(model.getSelection().size() == 0)
			{
				model.deleteAll();
			}
			
			else
			{
				model.deleteSelection();
			}
		} 
		catch (DrawingException e)
		{
			showToast(e.code);
		}
	}

	private Shape pendingShape;
	private Point2 anchor;
	private PointF cursor = new PointF(0, 0);

	private FreeDrawingEditor editor;
	
	@Override
	public boolean isEditing()
	{
		return true;
	}

	@Override
	public void onTextInput(String text)
	{
		if (text.length() != 0)
		{
				// Non-empty text expects a selected shape at index 0.
				if (model.getSelection().get(0) instanceof ArcShape2)
				{
					try
					{
						model.editText(text);
					}
					catch (DrawingException e)
					{
						e.printStackTrace();
					}
				}
				else if (model.getSelection().get(0) instanceof ArcShape)
				{
					try
					{
						model.editMeasurementValue(text);
					}
					catch (DrawingException e)
					{
						e.printStackTrace();
					}
				}
		} else
		{
			try
			{
				model.deleteSelection ();
			}
			catch (DrawingException e)
			{
				showToast(e.code);
			}
		}
		// The selection is cleared whether or not text was given.
		model.clearSelection ();
	}
	
	@Override
	public void commit()
	{
		try
		{
			// The selection is copied, then the copies are pasted.
			model.copySelection();
			model.paste();
		}
		catch (DrawingException e)
		{
			showToast(e.code);
		}
	}
	
	@Override
	public void onAttach(FreeDrawingEditor editor)
	{
		editor.showWizard ();
	}
	
	@Override
	public void onItemChosen(Bounds bounds) {
		model.applyBounds (bounds);
	}
	
	@Override
	public boolean keepsSelection ()
	{
		return true;
	}
	
	@Override
	public boolean showsCursor ()
	{
		return true;
	}
	
	@Override
	public boolean hasPendingPoint ()
	{
		return true;
	}
}
