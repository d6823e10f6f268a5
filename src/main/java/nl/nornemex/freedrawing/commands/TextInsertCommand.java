/*
 * Inserts one text shape as an undoable step. The constructor builds the shape once. redo pushes
 * an editor snapshot, clears the selection, then indexes the shape in the primary grids and items
 * list and in the secondary grids and selection list. undo pops the snapshot and removes that same
 * shape from the selection side first, then from the items side. The static helpers each pair one
 * spatial index call with the matching list change.
 */
package nl.nornemex.freedrawing.commands;

import java.util.List;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.Point2;

/**
 * Undoable command that inserts one text (an ArcShape2) and leaves it as the only selected shape.
 */
public class TextInsertCommand implements Command
	{
	/**
	 * An instance field, unlike the static editor of the other insert commands, so each command
	 * keeps the editor it was built with.
	 */
	private DrawingEditor editor;
	private ArcShape2 shape;

	public TextInsertCommand(DrawingEditor editor, Point2 position, String text, String style, float angle)
		{
		this.editor = editor;

		// The shape is created once here, so every redo adds this same instance again and undo
		// removes it.
		this.shape = new ArcShape2();
		this.shape.setPosition(position);
		this.shape.setStyle(style);
		this.shape.setText(text);
		this.shape.setAngle(angle);
		}

	@Override
	public void undo()
		{
		/* restore state. */
		editor.popSnapshot();

		/* take the shape out of the selection and out of the items. */
		removeShapeFromSecond(editor, this.editor.spatialIndex.getSecondaryCells(), editor.spatialIndex
				.getSecondaryPoints(), shape, true);
		// The shape leaves the selection first, with keepConnected true, and then leaves the
		// items.
		removeShapeFromFirst(editor, this.editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(),
				shape);

		// The listener may be null, in which case the shape is removed without any notification.
		if (editor.listener != null)
			{
			editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
			}
		}

	@Override
	public void redo()
		{
		/* create a snapshot of all shapes. */
		editor.pushSnapshot();

		/* clear the selection. */
		editor.spatialIndex.clearSecondary();
		// The spatial selection grid and the selection list are cleared together so they stay in
		// step.
		editor.getSelection().clear();

		/* add the shape and select it. */
		addShapeToFirst(editor, this.editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), shape);
		addShapeToSecond(editor, this.editor.spatialIndex.getSecondaryCells(), editor.spatialIndex
				.getSecondaryPoints(), shape);

		if (editor.listener != null)
			{
			editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
			}
		}

	public static void addShapeToFirst(DrawingEditor editor, List[][] picList, List[][] unselectedList,
			ArcShape2 shape)
		{
		// Indexes the shape into whichever grid pair the caller passes; redo passes the primary
		// cells and points.
		editor.spatialIndex.indexArcShape(picList, unselectedList, shape);
		// The grid insert always runs, but the list gets the shape only when it is absent, so
		// repeated redo keeps one entry.
		if (editor.getItems().indexOf(shape) == -1)
			{
			editor.getItems().add(shape);
			}
		}
	
	/**
	 * Secondary counterpart of addShapeToFirst: the shape enters the selection list only when it
	 * is not already there.
	 */
	public static void addShapeToSecond(DrawingEditor editor, List[][] picList, List[][] unselectedList,
			ArcShape2 shape)
		{
		editor.spatialIndex.indexArcShape(picList, unselectedList, shape);
		if (editor.getSelection().indexOf(shape) == -1)
			{
			editor.getSelection().add(shape);
			}
		}

	/**
	 * Removes only the first occurrence from the items, and addShapeToFirst keeps the shape to a
	 * single entry there.
	 */
	public static void removeShapeFromFirst(DrawingEditor editor, List[][] picList, List[][] unselectedList,
			ArcShape2 shape)
		{
		// keepConnected is always true when a shape leaves the items.
		editor.spatialIndex.removeArcShape(picList, unselectedList, shape, true);
		editor.getItems().remove(shape);
		}
	
	/**
	 * The caller chooses keepConnected; undo passes true.
	 */
	public static void removeShapeFromSecond(DrawingEditor editor, List[][] picList, List[][] selectedList,
			ArcShape2 shape, boolean keepConnected)
		{
		editor.spatialIndex.removeArcShape(picList, selectedList, shape, keepConnected);
		editor.getSelection().remove(shape);
		}

	}
