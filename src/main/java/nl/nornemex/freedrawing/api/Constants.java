/*
 * Declares the drawing editor's operations on its items. These cover hit-testing a point against
 * shapes with a filter and a maximum distance, and creating lines and measurements through begin
 * and end calls that take a LineEnd and a LineShape. They also cover moving points in begin,
 * continue and end steps, placing text and symbols, grid snapping, selection, clipboard, undo and
 * redo, and SVG export. Methods that declare DrawingException report failures through its numeric
 * code.
 */
package nl.nornemex.freedrawing.api;

import java.util.List;

import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;

public interface Constants {

	/**
	 * sqrt(3)/2, about 0.866, computed in double and then narrowed to float.
	 */
	float SQRT3_OVER_2 = (float) (Math.sqrt(3d) / 2d);

	Shape findShape(Point2 point, int filter, float maxDistance);

    Point2 beginLine(Point2 point, String name, LineEnd lineEnd, LineShape line) throws DrawingException;

    Point2 endLine(Point2 point, LineEnd lineEnd, LineShape line) throws DrawingException;

	void editMeasurementValue(String value) throws DrawingException;

	void addMeasurement(String name, String caption, String value, Point2 start, Point2 end);

	void continuePointMove(Point2 point) throws DrawingException;

    void addText(Point2 point, String text, String style, float angle) throws DrawingException;

    void placeSymbol(Point2 point, String symbol, LineEnd lineEnd, LineShape line, float angle) throws DrawingException;

	void snapEndpoint(Point2 point, LineShape line);

    void beginPointMove(Point2 point, Point2 target, float size) throws DrawingException;

	void copyItemsFrom(Constants source);

	void setGridEnabled(boolean v);

    Shape findShapeSecondary(Point2 point, int filter, float maxDistance);

    Point2 beginMeasurement(Point2 point, LineEnd lineEnd, LineShape line) throws DrawingException;

	void editText(String text) throws DrawingException;

    void endPointMove(Point2 point) throws DrawingException;

    void applyBounds(Bounds bounds);

    void setSnapping(boolean snapping);

    float getSnapDistance();

    Point2 endMeasurement(Point2 point, LineEnd lineEnd, LineShape line) throws DrawingException;

	void select(Point2 point) throws DrawingException;

    void snapToGrid(Point2 point);

	/**
	 * The list is raw, so callers must cast each element themselves.
	 */
	List getSelection();

    List getItems();

	/**
	 * undo returns a Command, whereas redo returns nothing.
	 */
	Command undo();

	void redo();

    void deleteSelection() throws DrawingException;

    void deleteAll() throws DrawingException;

    void copySelection();

    void paste() throws DrawingException;

    void clearSelection();

	String exportSvg();

    void flushHistory();

    boolean isSnapping();
}
