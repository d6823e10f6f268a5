/*
 * Turns touch events into polylines in two phases, each event wrapped in one beginBatch/endBatch
 * pair. Until an ACTION_UP lands on a snapped point, down and move events snap the guide to the
 * nearest existing point and remember the nearest polyline. That up fixes the start and checks
 * whether it is a free end of exactly one polyline. After that, each event must pass the inherited
 * handleTouch. A down then extends that polyline, creates a new line, or appends to the line being
 * drawn, pushing each step to HistoryManager, and a move drags the newest point.
 */
package nl.nornemex.draw.tools.line;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.history.HistoryManager;
import nl.nornemex.draw.history.Undoable;
import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.tools.overlay.RotationHandle;
import nl.nornemex.draw.tools.stroke.PointInsertAction;
import nl.nornemex.map.MapView;

/**
 * Tool that draws lines: the first touch picks a start point, later touches add points.
 */
public class LineDrawTool extends AbstractTool
{

	/**
	 * Selection radius read once at construction. It serves as the guide's radius and as the
	 * tolerance for the inherited handleTouch.
	 */
	private float threshold;
	private RotationHandle guide;

	private PointInsertAction currentAction;
	private LineCreation creation;
	/**
	 * Set on the first ACTION_UP when the start is the first or last point of its polyline. They
	 * choose the extend branches on the next down.
	 */
	private boolean atStart, atEnd;

	private boolean dragging;
	/**
	 * PointF handed to PointInsertAction or LineCreation on a down. Move events overwrite it in
	 * place while no creation is applied.
	 */
	private PointF upPoint;
	private PointF downPoint;
	private PolylineShape selectedLine;
	private PolylineShape selectedBase;

	public LineDrawTool( Context context, MapView mapView, DrawEditor editor )
	{
		super( context, mapView, editor );

		guide = new RotationHandle( this );
		addShape( guide );

		threshold = getSelectionRadius( );
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * nl.nornemex.draw.tools.AbstractTool#handleTouch(android.view.MotionEvent
	 * )
	 */
	@Override
	public boolean handleTouch( MotionEvent event )
	{
		if ( mapView != null )
			editor.finishEditing( );

		float x = event.getX( );
		float y = event.getY( );
		ArrayList<PointF> list = new ArrayList<PointF>( );
		list.add( new PointF( x, y ) );
		// Maps the screen position in place; without a map view the raw event coordinates are
		// used.
		if ( mapView != null )
			mapView.transformList( list );

		drawing.getDrawing( ).beginBatch( );

		final PointF point = new PointF( list.get( 0 ).x, list.get( 0 ).y );
		PointF nearest;
		if ( !dragging ) // The start point has not been picked yet
		{
			switch ( event.getAction( ) )
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// When nothing is near, downPoint keeps its earlier value, which may be null,
					// and the guide follows that value.
					nearest = drawing.getDrawing( ).findNearestPoint( point );
					if ( nearest != null )
					{
						downPoint = nearest;
						selectedBase = drawing.getDrawing( ).getNearestPolyline( );
					}
					applyPoint( downPoint );
					break;
				case MotionEvent.ACTION_UP:
					// An up with no snapped point leaves the tool in the first phase.
					if ( downPoint != null )
					{
						dragging = true;
						if ( selectedBase != null )
						{
							final PointF start = selectedBase.getPoint( 0 );
							final PointF end = selectedBase.getPoint( selectedBase.getPointCount( ) - 1 );
							atStart = false;
							// The branch runs only when no symbol sits at downPoint, downPoint
							// exactly equals the polyline's first or last point, and exactly one
							// polyline touches it. Example: an end shared by two polylines gives a
							// size of 2, so atStart stays false.
							if ( !( drawing.getDrawing( ).findSymbolAt( downPoint ) != null
								|| ( start.x != downPoint.x || start.y != downPoint.y ) && ( end.x != downPoint.x || end.y != downPoint.y ) || drawing.getDrawing( ).findPolylinesTouching( downPoint ).size( ) != 1 ) )
							{
								atStart = start.x == downPoint.x && start.y == downPoint.y;
								if ( end.x == downPoint.x && end.y == downPoint.y )
									atEnd = true;
							}
						}
					}
					break;
				default:
					break;
			}
		}
		else
		{
			// When the inherited check declines the event, the batch is closed and the event still
			// counts as handled.
			if ( !handleTouch( event, point, threshold ) )
			{
				drawing.getDrawing( ).endBatch( );
				return true;
			}
			switch ( event.getAction( ) )
			{
				case MotionEvent.ACTION_MOVE:
					// With a line created, a drag moves its last point. A line from (0,0) to (5,0)
					// dragged to (7,2) becomes (0,0)-(7,2).
					if ( creation != null && creation.isApplied( ) )
					{
						final int lastIndex = creation.getLine( ).getPointCount( ) - 1;
						creation.getLine( ).movePoint( lastIndex, point.x, point.y );
					}
					else
					{
						upPoint.x = point.x;
						upPoint.y = point.y;
					}
					applyPoint( point );
					break;
				case MotionEvent.ACTION_DOWN:
					applyPoint( point );
					// Once a LineCreation is applied, every down inserts a point into
					// selectedLine, passing the same false flag as the atEnd branch.
					if ( creation != null && creation.isApplied( ) ) // Add the point to the line
					// being drawn
					{
						currentAction = new PointInsertAction(
							selectedLine,
							new PointF( point.x, point.y ),
							false );
						currentAction.markApplied( );
						HistoryManager.getInstance( ).push( currentAction );
					}
					else if ( atStart ) // The start point is the first point of a
					// polyline: extend that polyline at its start
					{
						// Takes the first polyline whose coordinates include downPoint. If none
						// does, selectedLine is left as the last polyline iterated.
						for ( final Figure2 f : drawing.getDrawing( ).getFiguresOfType( PolylineShape.class ) )
						{
							selectedLine = (PolylineShape) f;
							if ( selectedLine.indexOfCoordinates( downPoint ) >= 0 )
								break;
						}
						upPoint = new PointF( point.x, point.y );
						currentAction = new PointInsertAction( selectedLine, upPoint, true );
						currentAction.markApplied( );
						HistoryManager.getInstance( ).push( currentAction );
					}
					else if ( atEnd ) // The start point is the last point of a
					// polyline: extend that polyline at its end
					{
						for ( final Figure2 f : drawing.getDrawing( ).getFiguresOfType( PolylineShape.class ) )
						{
							selectedLine = (PolylineShape) f;
							if ( selectedLine.indexOfCoordinates( downPoint ) >= 0 )
								break;
						}
						upPoint = new PointF( point.x, point.y );
						currentAction = new PointInsertAction( selectedLine, upPoint, false );
						currentAction.markApplied( );
						HistoryManager.getInstance( ).push( currentAction );
					}
					else
					{
						upPoint = new PointF( point.x, point.y );
						// With a selectedBase, LineCreation also replaces the base with a copy
						// split at downPoint, and adds the split-off part when there is one.
						creation = new LineCreation( drawing.getDrawing( ), selectedBase, downPoint, upPoint );
						creation.markApplied( );
						// The new line goes onto the history like the other actions, so it can be undone.
						HistoryManager.getInstance( ).push( creation );
						// Later downs append to this new line through the first branch.
						selectedLine = creation.getLine( );
					}
					break;
			}
		}
		drawing.getDrawing( ).endBatch( );
		return true;
	}

	private void applyPoint( PointF point )
	{
		guide.setPosition( point );
		guide.setRadius( threshold );
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * nl.nornemex.draw.tools.AbstractTool#onActivate()
	 */
	@Override
	public void onActivate( )
	{
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * nl.nornemex.draw.tools.AbstractTool#onDeactivate()
	 */
	@Override
	public void onDeactivate( )
	{
		drawing.getDrawing( ).beginBatch( );
		// Clears the guide's position inside a batch, as the touch handling does.
		guide.setPosition( (PointF) null );
		drawing.getDrawing( ).endBatch( );
	}

	/*
	 * (non-Javadoc)
	 * @see nl.nornemex.draw.tools.AbstractTool#onRedo(nl.nornemex.draw.history.
	 * Undoable)
	 */
	@Override
	public void onRedo( Undoable edit )
	{
		drawing.getDrawing( ).beginBatch( );
		guide.setPosition( (PointF) null );
		drawing.getDrawing( ).endBatch( );
	}

	/*
	 * (non-Javadoc)
	 * @see nl.nornemex.draw.tools.AbstractTool#onUndo(nl.nornemex.draw.history.
	 * Undoable)
	 */
	@Override
	public void onUndo( Undoable shape )
	{
		drawing.getDrawing( ).beginBatch( );
		// Only an empty batch; the guide keeps its position after an undo.
		drawing.getDrawing( ).endBatch( );
	}
}
