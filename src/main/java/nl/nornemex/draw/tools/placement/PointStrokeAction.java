/*
 * Undoable placement of a single symbol group at a point. The constructor creates the group,
 * positions it and applies the current symbol to it once. markApplied, redo and undo then add or
 * remove that same group instance on the drawing before calling the base class.
 */
package nl.nornemex.draw.tools.placement;

import android.graphics.PointF;

import nl.nornemex.draw.tools.UndoableTool;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.gomapforms.logic.SketchLogic;

public class PointStrokeAction extends UndoableTool
{
    Drawing drawing;
    PointF point;
    ShapeGroup group;

    public PointStrokeAction(Drawing drawing, PointF point)
    {
        this.drawing = drawing;
        this.point = point;
        group = new ShapeGroup(drawing, null);
        group.setPositionQuietly(this.point);
        SketchLogic.getInstance().applySymbolToSketch(group, null);
    }

    @Override
    public void markApplied()
    {
        drawing.addFigure((Figure2) group);
        super.markApplied();
    }

    @Override
    public void undo() {
        drawing.removeFigure(group);
        super.undo();
    }

    @Override
    public void redo()
    {
        drawing.addFigure((Figure2) group);
        super.redo();
    }
}
