package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Figure;
import nl.nornemex.db.types.Line;
import nl.nornemex.db.types.LineAttribute;
import nl.nornemex.db.types.Point;
import nl.nornemex.db.types.Sketch;
import nl.nornemex.db.types.Symbol;
import nl.nornemex.db.types.SymbolAttribute;
import nl.nornemex.draw.figures.Drawing;

/**
 * This class implements a delete mechanism for figures and all related information, such as attributes
 * and points that are referencing the given figures to be deleted.
 *
 */
public class SketchDeleter
{
	/**
	 * Lazy singleton; the DAO is fetched once, in the constructor.
	 */
	private FormDao database;

	private static SketchDeleter instance = null;

	public static SketchDeleter getInstance()
	{
		if(instance == null){
			instance = new SketchDeleter();
		}
		return instance;
	}

	private SketchDeleter()
	{
		database = DatabaseManager.getInstance().getDatabase();
	}


	public void deleteDrawing(Drawing drawing, FormLogic formLogic, FormField formField)
	{
		deleteDrawing(drawing, formLogic, formField.getAttribute().getServerId());
	}

	public void deleteDrawing(Drawing drawing, FormLogic formLogic, String sketchId)
	{
		deleteSketches(formLogic.getForm().getServerId(), sketchId);
	}

	/**
	 * This will remove a set of sketch drawings from the database and remove all figure, point and style data
	 * associated with that sketch.
	 *
	 * @param formId the form id
	 * @param sketchId the sketch id
	 */
	public void deleteSketches(String formId, String sketchId)
	{
		// One transaction covers every matching sketch, so all their rows are committed together.
		database.getDatabase().beginTransaction();
		deleteMatchingSketches(formId, sketchId);
		database.getDatabase().setTransactionSuccessful();
		database.getDatabase().endTransaction();
	}

	/**
	 * Opens no transaction of its own, so a caller can include it in a larger one.
	 */
	public void deleteMatchingSketches(String formId, String sketchId)
	{
		ArrayList<Sketch> sketches = database.getSketches(formId, sketchId);

		if(sketches != null){
			for(Sketch sketch : sketches){
				if(sketch != null){
					deleteSketch(sketch);
				}
			}
		}
	}


	/**
	 * This will remove a set of sketch drawings from the database and remove all figure, point and style data
	 * associated with that sketch.
	 *
	 * @param sketchId the sketch id to be removed
	 */
	public void deleteSketchesById(long sketchId)
	{
		database.getDatabase().beginTransaction();
		// Sketches are matched here by reference id, not by form and sketch key.
		ArrayList<Sketch> sketches = database.getSketchesByReference(sketchId);
		for(Sketch sketch : sketches){
			deleteSketch(sketch);
		}
		database.getDatabase().setTransactionSuccessful();
		database.getDatabase().endTransaction();
	}

	/**
	 * Child rows go first, then the sketch row itself.
	 */
	private void deleteSketch(Sketch sketch)
	{
		deleteFigures(sketch.getSketchId());
		database.deleteSketch(sketch);
	}

	private void deleteFigures(long sketchId)
	{
		ArrayList<Figure> figures = database.getFigures(sketchId);
		for(Figure figure : figures){
			// Points are looked up by figure number, while symbols and lines are looked up by
			// layer number.
			deletePoints(figure.getFigureNumber());
			deleteSymbols(figure.getReferenceId());
			deleteLines(figure.getReferenceId());
			database.deleteFigure(figure);
		}
	}

	private void deletePoints(long id)
	{
		ArrayList<Point> points = database.getPoints(id);
		for(Point point : points){
			database.deletePoint(point);
		}
	}

	private void deleteSymbols(long itemId)
	{
		ArrayList<Symbol> symbols = database.getSymbols(itemId);
		for(Symbol symbol : symbols){
			// Attributes are removed before the symbol that owns them.
			deleteSymbolAttributes(symbol.getSymbolId());
			database.deleteSymbol(symbol);
		}
	}

	private void deleteLines(long figureNumber)
	{
		ArrayList<Line> lines = database.getLines(figureNumber);
		for(Line line : lines){
			// Attributes are removed before the line that owns them.
			deleteLineAttributes(line.getLineNumber());
			database.deleteLine(line);
		}
	}

	private void deleteSymbolAttributes(long symbolId)
	{
		ArrayList<SymbolAttribute> attributes = database.getSymbolAttributes(symbolId);
		for(SymbolAttribute attribute : attributes){
			database.deleteSymbolAttribute(attribute);
		}
	}

	private void deleteLineAttributes(long lineId)
	{
		ArrayList<LineAttribute> attributes = database.getLineAttributes(lineId);
		for(LineAttribute attribute : attributes){
			database.deleteLineAttribute(attribute);
		}
	}
}
