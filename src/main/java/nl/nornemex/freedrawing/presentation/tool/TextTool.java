package nl.nornemex.freedrawing.presentation.tool;

import android.view.MotionEvent;
import android.view.View;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.freedrawing.commands.RotateCommand;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.presentation.FreeDrawingEditor;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;

/**
 * Text tool: a tap opens an empty value editor at the touched point, and entered text is added to
 * the model with this tool's text style and angle.
 */
public class TextTool extends Tool {

	private FreeDrawingEditor editor;
	private String textStyle;
	private float angle;
	private TouchState state2 = new TouchState(this);

	public TextTool(DrawingEditor model, FreeDrawingView canvasView, String textStyle, FreeDrawingEditor editor) {
		super(model, canvasView);
		this.textStyle = textStyle;
		this.editor = editor;
	}

	@Override
	public void redo() {
		super.redo();
		TouchState last = (TouchState) history.peek();
		this.canvasView.setCursorCircle(last != null ? last.point : null);
	}

	@Override
	public boolean undo() {
		// Undo only runs when history has an entry. Afterwards the cursor follows the new top
		// entry, or is cleared when none is left.
		if (history.canUndo()) {
			super.undo();
			if (history.canUndo()) {
				canvasView.setCursorCircle(((TouchState) history.peek()).point);
			} else {
				canvasView.setCursorCircle(null);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// handleTouch runs first so that state2 already reflects this event when the snapped check
		// and cursor updates read it.
		super.handleTouch(event, state2);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// On a snap, the top history entry becomes the current state and leaves history. If it
			// already carries text, the angle is taken from the command that the model undoes when
			// that is a RotateCommand.
			if (state2.snapped) {
				state2 = (TouchState) history.peek();
				history.undo();
				if (state2 != null && state2.payload != null) {
					Command cmd = model.undo();
					if (cmd instanceof RotateCommand) {
						angle = ((RotateCommand) cmd).getAngle();
						model.undo();
					}
				}
			} else {
				// A fresh point starts with no text and zero angle, so ACTION_UP opens an empty
				// editor.
				state2.payload = null;
				angle = 0;
			}
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				editor.hideValueEditor();
				canvasView.setCursorCircle(state2.point);
				break;
			case MotionEvent.ACTION_UP:
				// A point without text opens the editor. A snapped point that kept its text is
				// re-added straight away.
				if (state2.payload == null) {
					editor.showValueEditor("");
					canvasView.setCursorCircle(state2.point);
				} else {
					onTextInput((String) state2.payload);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				editor.hideValueEditor();
				canvasView.setCursorCircle(state2.point);
				break;
		}
		return true;
	}

	@Override
	public void onTextInput(String text) {
		if (text.length() != 0) {
			// The text is stored on the newest history entry so a later snap onto this point can
			// reuse it. Empty input adds nothing but still redraws the cursor.
			((TouchState) history.peek()).payload = text;
			try {
				model.addText(new Point2(state2.point.x, state2.point.y), text, textStyle, angle);
			} catch (DrawingException e) {
				showToast(e.code);
			}
		}
		canvasView.setCursorCircle(state2.point);
	}

	@Override
	public void reset() {
		editor.hideValueEditor();
		canvasView.setCursorCircle(null);
	}
}
