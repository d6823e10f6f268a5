/*
 * Splits a line at a chosen point into two lines that carry the base line's label: one runs from
 * its start to the point, the other from the point to its end. The pair is then swapped for the
 * base line in the editor's primary spatial index. apply and revert undo each other: apply hides
 * the base and adds both halves, and revert removes the halves and re-adds the base.
 */
package nl.nornemex.freedrawing.commands;

import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;

public class ConnectionPair
	{
	/**
	 * Static, so every new instance overwrites the editor reference that all instances share.
	 */
	public static DrawingEditor context;
	private LineShape baseLine;
	private LineShape leftLine;
	private LineShape rightLine;

	public ConnectionPair(DrawingEditor editor, LineShape base, Point2 connectionPoint)
		{
		/* base-line. */
		this.baseLine = base;
		context = editor;

		/* left-line. */
		this.leftLine = new LineShape();
		this.leftLine.setLabel(base.getLabel());
		this.leftLine.setStart(base.getStart());
		this.leftLine.setEnd(connectionPoint);

		/* right-line. */
		this.rightLine = new LineShape();
		this.rightLine.setLabel(base.getLabel());
		this.rightLine.setStart(connectionPoint);
		this.rightLine.setEnd(base.getEnd());
		}

	public void apply(DrawingEditor editor)
		{
		/* hide base-line. */
		LineInsertCommand.removeFromLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex
				.getPrimaryPoints(), baseLine);

		/* link lines. */
		this.leftLine.getStart().setSelector(2);
		// Marks the outer endpoints of the two halves with selector value 2 before the halves are
		// indexed.
		this.rightLine.getEnd().setSelector(2);

		/* add sub-lines. */
		LineInsertCommand.addToLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(),
				leftLine);
		LineInsertCommand.addToLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(),
				rightLine);
		}

	public void revert(DrawingEditor sender)
		{
		/* remove sub lines. */
		LineInsertCommand.removeFromLayerOne(sender, sender.spatialIndex.getPrimaryCells(), sender.spatialIndex
				.getPrimaryPoints(), leftLine);
		LineInsertCommand.removeFromLayerOne(sender, sender.spatialIndex.getPrimaryCells(), sender.spatialIndex
				.getPrimaryPoints(), rightLine);

		/* restore base-line. */
		LineInsertCommand.addToLayerOne(sender, sender.spatialIndex.getPrimaryCells(), sender.spatialIndex.getPrimaryPoints(),
				baseLine);
		}
	}
