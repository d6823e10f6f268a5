package nl.nornemex.freedrawing.api;

import java.util.List;

import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;

/**
 * Editing, snapping, selection, layer and history contract; many operations signal rejection by
 * throwing DrawingException.
 */
public interface Constants {

	/**
	 * sqrt(3)/2, about 0.866: the height of an equilateral triangle with unit side.
	 */
	float SQRT3_OVER_2 = (float) (Math.sqrt(3d) / 2d);

	Shape createShape(Point2 selected, int x, float annotationSize);

    Point2 snapPoint(Point2 p, String name, LineEnd lineEnd, LineShape currentLine) throws DrawingException;

    Point2 snapPoint(Point2 p, LineEnd endAttached, LineShape currentLine) throws DrawingException;

	void deleteLayer(String name) throws DrawingException;

	void addLine(String name, String aString, String string, Point2 lastPoint, Point2 currentPoint);

	void selectAt(Point2 selectedPoint);

    void addSymbol(Point2 p, String name, String mTextSymbol, float angle) throws DrawingException;

    void addLabel(Point2 spawn, String className, LineEnd endAttached, LineShape currentLine, float annotationFontSize) throws DrawingException;

	void attach(Point2 p, LineShape currentLine);

    void moveBy(Point2 lastPoint, Point2 currentPoint, float f) throws DrawingException;

	void setDelegate(Constants delegate);

	void setEnabled(boolean enabled);

    Shape createPreview(Point2 mSelectedPoint, int mSelectedType, float angle);

    Point2 snapToLine(Point2 p, LineEnd lineEnd, LineShape currentLine) throws DrawingException;

	void setLayer(String string) throws DrawingException;

    void removeAt(Point2 p) throws DrawingException;

    void setBounds(Bounds bounds);

    void setGridVisible(boolean b);

    float getZoom();

    Point2 snapToEnd(Point2 p, LineEnd lineEnd, LineShape currentLine) throws DrawingException;

	void select(Point2 lastPoint) throws DrawingException;

    void hover(Point2 p);

	List getSelection();

    List getShapes();

	Command getCommand();

	void undo();

    void redo();

    void clear();

    void commit();

    void validate() throws DrawingException;

    void cancel();

	String getLayerName();

    void flush();

    boolean isModified();
}
