/*
 * Loads a stored sketch for a form from the FormDao and turns it into either a Drawing of figure
 * objects or a filled free-drawing editor. buildDrawing takes the first sketch row matching the
 * form and sketch id and reads its figure rows in two passes: markers are built first, then
 * polylines, symbol groups, texts and dimensions, each from its own point rows. A final pass
 * routes shape points through a PointRegistry. buildFreeDrawing instead replays the figures as
 * editor commands while the grid is switched off. One lazily created instance holds the database
 * handle that both methods read.
 */
package nl.nornemex.gomapforms.logic;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Figure;
import nl.nornemex.db.types.FigureType;
import nl.nornemex.db.types.Point;
import nl.nornemex.db.types.Sketch;
import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.Marker;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.figures.TextShape;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.api.Constants;
import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.freedrawing.api.EditorHost;
import nl.nornemex.freedrawing.api.LineEnd;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.geo.PointEntry;
import nl.nornemex.geo.PointRegistry;

public class SketchBuilder
{
	private FormDao database;

	private static SketchBuilder instance = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so
	 * DatabaseManager must already supply its database when this is first called.
	 */
	public static SketchBuilder getInstance()
	{
		if(instance == null){
			instance = new SketchBuilder();
		}
		return instance;
	}

	private SketchBuilder()
	{
		database = DatabaseManager.getInstance().getDatabase();
	}

	public Drawing buildDrawing(FormLogic formLogic, FormField formField, boolean calculateWalls)
	{
		// Uses the field attribute's server id as the sketch id and delegates to the String
		// overload.
		return buildDrawing(formLogic, formField.getAttribute().getServerId(), calculateWalls);
	}

	public Drawing buildDrawing(FormLogic formLogic, String sketchId, boolean calculateWalls)
	{
		Drawing sketch = new Drawing();

		// The query may return null or an empty list; only the first row is used, and with no row
		// the method returns an empty Drawing that has no id set.
		ArrayList<Sketch> lines = database.getSketches(formLogic.getForm().getServerId(), sketchId);

		nl.nornemex.db.types.Sketch sketchElement = null;

		if(lines != null && lines.size() > 0){
			sketchElement = lines.get(0);
		}

		if(sketchElement != null){

			// Read metadata form sketch
			sketch.setId(sketchElement.getReferenceId());

			ArrayList<Figure> figures = database.getFigures(sketchElement.getSketchId());
			// Holds the most recently created marker; if the sketch has several MeasurementBase
			// figures, every measurement line attaches to the last one.
			Marker marker = null;

			// Create the measurement base figures first
			for(nl.nornemex.db.types.Figure figure : figures){
				if(figure.getFigureType() == FigureType.MeasurementBase){
					marker = new Marker(sketch, null);
					sketch.addFigure(marker);
					marker.setId(figure.getReferenceId());
					ArrayList<nl.nornemex.db.types.Point> points = database.getPoints(figure.getFigureNumber());

					if(points.size() >= 1){
						marker.setStart(new PointF(points.get(0).getX(), points.get(0).getY()));
					}

					// With fewer than two points the marker has no end, so the check before each
					// Dimension is created fails and every measurement line is skipped.
					if(points.size() >= 2){
						marker.setEnd(new PointF(points.get(1).getX(), points.get(1).getY()));
					}
				}
			}

			for(nl.nornemex.db.types.Figure figure : figures){
				if(figure.getFigureType() == FigureType.MultiLine){
					PolylineShape shape = new PolylineShape(sketch, new LineEditor(figure));
					sketch.addFigure((Figure2) shape);
					shape.setId(figure.getReferenceId());
					// The closed state is read from the isMeasurementNotRequired column of the
					// figure row.
					shape.setClosed(figure.isMeasurementNotRequired());

					ArrayList<nl.nornemex.db.types.Point> points = database.getPoints(figure.getFigureNumber());

					for(nl.nornemex.db.types.Point point : points){
						shape.addPoint(new PointF(point.getX(), point.getY()));
					}

					// Wall text is rebuilt only on request, so callers can load the geometry
					// without that extra work.
					if(calculateWalls){
						shape.getLayer().rebuildText();
					}

					SketchLogic.getInstance().applyStrokeStyleToCanvas(shape, shape.getLayer().getCatalog());
				} else if(figure.getFigureType() == FigureType.Symbol){
					ShapeGroup shape = new ShapeGroup(sketch, new SymbolDescription(figure));
					sketch.addFigure((Figure2) shape);
					shape.setId(figure.getReferenceId());
					shape.setAngle(figure.getAngle());

					ArrayList<nl.nornemex.db.types.Point> points = database.getPoints(figure.getFigureNumber());

					// A symbol expects at least one point row; only the first point is used as its
					// position.
					shape.setPositionQuietly(new PointF(points.get(0).getX(), points.get(0).getY()));

					if(calculateWalls){
						shape.getLayer().buildDescription();
					}

					SketchLogic.getInstance().applySymbolToSketch(shape, shape.getLayer().getSymbolDef());

				} else if(figure.getFigureType() == FigureType.Text){
					TextShape simpleTitle = new TextShape(sketch);
					sketch.addFigure(simpleTitle);
					simpleTitle.setId(figure.getReferenceId());
					simpleTitle.setAngle(figure.getAngle());
					ArrayList<nl.nornemex.db.types.Point> points = database.getPoints(figure.getFigureNumber());
					// Text figures take their position from the first point row and their text
					// from the figure value.
					simpleTitle.setPosition(new PointF(points.get(0).getX(), points.get(0).getY()));
					simpleTitle.setText(figure.getValue());
				} else if(figure.getFigureType() == FigureType.MeasurementLine){
					// A measurement line is dropped without notice unless a marker with both a
					// start and an end exists.
					if(marker != null && marker.getStart() != null && marker.getEnd() != null) {
						Dimension dimension = new Dimension(sketch, marker, figure.getMeasurementDirection());
						sketch.addFigure(dimension);
						dimension.setId(figure.getReferenceId());
						dimension.setOffset(figure.getDisplacement());
						dimension.setLabel(figure.getValue());
						dimension.setLabelOffsetX(figure.getParallelValueDisplacement());
						dimension.setLabelOffsetY(figure.getPerpendicularValueDisplacement());
						dimension.setLabelFixed(figure.isMeasurementTextNotShown());

						ArrayList<nl.nornemex.db.types.Point> points = database.getPoints(figure.getFigureNumber());
						dimension.setStart(new PointF(points.get(0).getX(), points.get(0).getY()));

						// The second point row is optional and sets the label position; the first
						// point row is required for the start.
						if(points.size() >= 2){
							dimension.setLabelPoint(new PointF(points.get(1).getX(), points.get(1).getY()));
						}
					}
				}
			}

			/**
			 * Create a point registry that is used to collectively move point objects.
			 * */
			PointRegistry pointRegistry = new PointRegistry();

			// Only ShapeGroup, PolylineShape and Dimension points go through the registry; markers
			// and text shapes keep their own points. Any points that getOrCreate maps to the same
			// entry end up as one shared PointF object across figures.
			for(Figure2 figure : (Collection<Figure2>) sketch.getFigures()){
				if(figure instanceof ShapeGroup){

					ShapeGroup shapeGroup = (ShapeGroup) figure;

					PointEntry existingOriginEntry = pointRegistry.getOrCreate(shapeGroup.getPosition());
					shapeGroup.setPositionQuietly(existingOriginEntry.point);

				} else if(figure instanceof PolylineShape){

					PolylineShape polylineShape = (PolylineShape) figure;

					// Points are replaced in place by index, so the polyline keeps its point order
					// and count.
					for(int j = 0; j < polylineShape.getPointCount(); j++){
						PointEntry existingOriginEntry = pointRegistry.getOrCreate((PointF) polylineShape.getPoints().get(j));
						polylineShape.getPoints().set(j, existingOriginEntry.point);
					}

				} else if(figure instanceof Dimension){
					Dimension dimension = (Dimension) figure;
					// The dimension is handed to the registry before its start point is swapped
					// for the registry entry's point.
					pointRegistry.applyDrawElement((Dimension) figure);

					PointEntry existingOriginEntry = pointRegistry.getOrCreate(dimension.getStart());
					dimension.setStart(existingOriginEntry.point);
				}
			}
		}

		return sketch;
	}

	public Constants buildFreeDrawing(EditorHost container, String formId, String key)
	{
		// Load sketch from database
		Constants editorLogic = new DrawingEditor(container, null);
		// The grid stays off while figures are replayed and is switched back on at the end,
		// including when no sketch was found.
		editorLogic.setGridEnabled(false);

		ArrayList<Sketch> sketches = database.getSketches(formId, key);
		Sketch sketchElement = null;
		// Unlike buildDrawing, this requires exactly one matching row; with two or more matches
		// the editor is returned empty.
		if(sketches != null && sketches.size() == 1) {
			sketchElement = sketches.get(0);
		}
		if(sketchElement != null){

			editorLogic.setSnapping(sketchElement.isTriangleGridEnabled());

			ArrayList<Figure> figures = database.getFigures(sketchElement.getSketchId());

			for(Figure figure : figures){

				if(figure.getFigureType() == FigureType.MultiLine){

					ArrayList<nl.nornemex.db.types.Point> points = database.getPoints(figure.getFigureNumber());

					// Only the first two point rows are read, so a multi-line is replayed as one
					// segment from point 0 to point 1 and must have at least two points.
					Point2 start = new Point2(points.get(0).getX(), points.get(0).getY());
					Point2 end = new Point2(points.get(1).getX(), points.get(1).getY());

					try {
						editorLogic.beginLine(start, figure.getFigureTypeId(), LineEnd.None, null);
						editorLogic.endLine(end, LineEnd.None, null);
					} catch (DrawingException e) {
						// A failing figure is only printed, and the loop goes on to the next
						// figure.
						e.printStackTrace();
					}
				} else if(figure.getFigureType() == FigureType.Symbol){
					ArrayList<nl.nornemex.db.types.Point> points = database.getPoints(figure.getFigureNumber());

					Point2 start = new Point2(points.get(0).getX(), points.get(0).getY());

					try {
						editorLogic.placeSymbol(start, figure.getFigureTypeId(), LineEnd.None, null, figure.getAngle());
					} catch (DrawingException e) {
						e.printStackTrace();
					}
				} else if(figure.getFigureType() == FigureType.MeasurementLine){

					ArrayList<nl.nornemex.db.types.Point> points = database.getPoints(figure.getFigureNumber());

					Point2 start = new Point2(points.get(0).getX(), points.get(0).getY());
					Point2 end = new Point2(points.get(1).getX(), points.get(1).getY());

					editorLogic.addMeasurement(figure.getFigureTypeId(), "", figure.getValue(), start, end);
				} else if(figure.getFigureType() == FigureType.Text){
					ArrayList<nl.nornemex.db.types.Point> points = database.getPoints(figure.getFigureNumber());

					Point2 position = new Point2(points.get(0).getX(), points.get(0).getY());

					try {
						editorLogic.addText(position, figure.getValue(), figure.getFigureTypeId(), figure.getAngle());
					} catch (DrawingException e) {
						e.printStackTrace();
					}
				} else {
					// Figure types without a branch, including MeasurementBase, are logged and
					// skipped.
					Log.e("LogicSketchCreate", "Unhandled figure type: " + figure.getFigureType());
				}
			}

			// Selection and history are cleared only when a sketch was actually loaded.
			editorLogic.clearSelection();
			editorLogic.flushHistory();
		}

		editorLogic.setGridEnabled(true);

		return editorLogic;
	}
}
