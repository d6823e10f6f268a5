/*
 * Draws the symbol for a given shape on a FreeDrawingView, with a selected flag; ShapePath
 * implements it.
 */
package nl.nornemex.freedrawing.api;

import nl.nornemex.freedrawing.model.Shape;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;

public interface SymbolShape {

    void draw(FreeDrawingView freeDrawingView, Shape shape, boolean selected);

}
