/*
 * Wraps one TextShape as an undoable step: markApplied and redo add it to the drawing, and undo
 * removes it again.
 */
package nl.nornemex.draw.text;

import android.graphics.PointF;

import nl.nornemex.draw.tools.UndoableTool;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.TextShape;

/**
 * Adds a text element.
 */
public class TextAction extends UndoableTool {

  private Drawing document;
  private TextShape textElement;

  public TextAction (Drawing document, PointF position, String text) {
    this.document = document;
    // The shape is built once here, so undo and redo always work on this same instance.
    textElement = new TextShape(document);
    textElement.setPosition(position);
    textElement.setText(text);
  }

  /**
   * Add text to the document
   */
  @Override
  public void markApplied() {
    document.addFigure(textElement);
    super.markApplied();
  }

  @Override
  public void undo() {
    document.removeFigure(textElement);
    super.undo();
  }

  @Override
  public void redo() {
    document.addFigure(textElement);
    super.redo();
  }
}
