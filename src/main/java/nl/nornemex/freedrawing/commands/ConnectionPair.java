package nl.nornemex.freedrawing.commands;

import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.editor.model.Point2;

/**
 * Splits a line into two lines that meet at connectionPoint, and can swap the original line back.
 */
public class ConnectionPair
	{
	/**
	 * Static, so each new pair overwrites it for all instances; apply and revert use their
	 * parameter instead.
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
		// The left line keeps the base start and the right line keeps the base end, both with the
		// base label.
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
		HelpLineCommand.removeFromFirst(editor, editor.spatialIndex.getItemGrid(), editor.spatialIndex
				.getItemIndex(), baseLine);

		/* link lines. */
		this.leftLine.getStart().setMode(2);
		this.rightLine.getEnd().setMode(2);

		/* add sub-lines. */
		HelpLineCommand.addToFirst(editor, editor.spatialIndex.getItemGrid(), editor.spatialIndex.getItemIndex(),
				leftLine);
		HelpLineCommand.addToFirst(editor, editor.spatialIndex.getItemGrid(), editor.spatialIndex.getItemIndex(),
				rightLine);
		}

	/**
	 * Inverse of apply: takes both sub-lines out and puts the base line back.
	 */
	public void revert(DrawingEditor sender)
		{
		/* remove sub lines. */
		HelpLineCommand.removeFromFirst(sender, sender.spatialIndex.getItemGrid(), sender.spatialIndex
				.getItemIndex(), leftLine);
		HelpLineCommand.removeFromFirst(sender, sender.spatialIndex.getItemGrid(), sender.spatialIndex
				.getItemIndex(), rightLine);

		/* restore base-line. */
		HelpLineCommand.addToFirst(sender, sender.spatialIndex.getItemGrid(), sender.spatialIndex.getItemIndex(),
				baseLine);
		}
	}
