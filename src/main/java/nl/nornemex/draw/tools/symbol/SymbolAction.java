/*
 * Builds a symbol group at an anchor point in the constructor, then adds or removes that one group
 * from the drawing on apply, undo and redo. Constructing it already inserts and deletes a figure
 * row and applies the symbol to the sketch, even if the action is never applied.
 */
package nl.nornemex.draw.tools.symbol;

import android.graphics.PointF;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Figure;
import nl.nornemex.db.types.FigureType;
import nl.nornemex.db.types.MeasurementDirection;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.tools.UndoableTool;
import nl.nornemex.gomapforms.logic.DatabaseManager;
import nl.nornemex.gomapforms.logic.SketchLogic;
import nl.nornemex.gomapforms.logic.SymbolDescription;

public class SymbolAction extends UndoableTool {

	private ShapeGroup element;
	
	private Drawing drawing;

	private PointF anchor;

	public SymbolAction(Drawing drawing, PointF anchor) {
		this.drawing = drawing;
		this.anchor = anchor;
		FormDao formDao = DatabaseManager.getInstance().getDatabase();

		Figure figure = new Figure();
		figure.setFigureType(FigureType.Symbol);
		figure.setMeasurementDirection(MeasurementDirection.Parallel);
		// the figure is only stored while its number is needed as layer
		formDao.insertFigure(figure);
		figure.setReferenceId(figure.getFigureNumber());
		element = new ShapeGroup(this.drawing, new SymbolDescription(figure));
		element.getLayer().buildDescription();
		// The row is deleted only after its number has been copied into the reference id and the
		// description built; the group id then takes that number.
		formDao.deleteFigure(figure);
		element.setId(figure.getReferenceId());
		element.setPositionQuietly(this.anchor);
		
		SketchLogic.getInstance().applySymbolToSketch(element, null);
	}

	@Override
	public void markApplied() {
		drawing.addFigure((Figure2) element);
		super.markApplied();
	}
	
	@Override
	public void undo() {
		drawing.removeFigure(element);
		super.undo();
	}

	@Override
	public void redo() {
		drawing.addFigure((Figure2) element);
		super.redo();
	}
	
}
