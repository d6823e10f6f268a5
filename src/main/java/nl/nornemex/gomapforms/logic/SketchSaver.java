/*
 * Writes sketches held in memory to the form database. A sketch is either a Drawing built from
 * PolylineShape, ShapeGroup, TextShape, Marker and Dimension figures, or a free drawing made of
 * LineShape, LabelShape, ArcShape and ArcShape2 items. Each sketch save opens a transaction and
 * inserts one Sketch row, then one Figure row per supported item followed by its Point rows;
 * drawings also get Line and Symbol rows with their attributes. Where SketchLogic reports the
 * sketch as not unset, a new drawing figure with reference id 0 takes its figure number as
 * reference id. The attribute savers store SVG text both in a FormAttribute row and in the
 * FormField.
 */
package nl.nornemex.gomapforms.logic;

import android.graphics.PointF;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Figure;
import nl.nornemex.db.types.FigureType;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.Line;
import nl.nornemex.db.types.LineAttribute;
import nl.nornemex.db.types.MeasurementDirection;
import nl.nornemex.db.types.Point;
import nl.nornemex.db.types.Sketch;
import nl.nornemex.db.types.Symbol;
import nl.nornemex.db.types.SymbolAttribute;
import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.Marker;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.figures.TextShape;
import nl.nornemex.freedrawing.api.Constants;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Shape;
import nl.nornemex.sketch.SvgBuilder;

public class SketchSaver {

    /**
     * Created on the first getInstance call and shared after that; the DAO below is fetched once,
     * when that instance is built.
     */
    private static SketchSaver instance = null;
    private FormDao database = DatabaseManager.getInstance().getDatabase();

    public static SketchSaver getInstance() {
        if (instance == null) {
            instance = new SketchSaver();
        }
        return instance;
    }

    private SketchSaver() {
    }

    /**
     * The sketch rows are written before the attribute value is computed and stored.
     */
    public void saveAttributes(Drawing dv, FormLogic formLogic, FormField attribute) {
        saveSketch(dv, formLogic, attribute.getAttribute().getServerId());
        saveAttribute(dv, attribute, formLogic);
    }

    private void saveAttribute(Drawing dv, FormField attribute, FormLogic formLogic) {
        final FormAttribute newAttribute = new FormAttribute();
        newAttribute.setFormId(formLogic.getId());
        newAttribute.setServerId(attribute.getAttribute().getServerId());
        newAttribute.setAttributeNumber(attribute.getAttribute().getAttributeNumber());
        // The value stays empty unless the sketch computes to Complete or SketchLogic reports it
        // unset, so an incomplete sketch stores and shows an empty text.
        String value = "";
        if (SketchLogic.getInstance().computeSketchState(dv) == FormState.Complete || SketchLogic.getInstance().isSketchUnset()) {
            value = render(formLogic, attribute.getAttribute().getServerId());
        }
        newAttribute.setValue(value);
        // The field shows the same text that is written to the database row.
        attribute.setText(value);

        database.updateFormAttribute(formLogic.getId(), newAttribute);
    }

    private void saveFreeAttribute(Constants sketchFragment, FormField attribute, FormLogic formLogic) {
        final FormAttribute newAttribute = new FormAttribute();
        newAttribute.setFormId(formLogic.getId());
        newAttribute.setServerId(attribute.getAttribute().getServerId());
        newAttribute.setAttributeNumber(attribute.getAttribute().getAttributeNumber());
        // Free drawings are exported without any completeness check.
        String value = sketchFragment.exportSvg();
        newAttribute.setValue(value);
        attribute.setText(value);

        database.updateFormAttribute(formLogic.getId(), newAttribute);
    }

    /**
     * Uses a fresh SvgBuilder on each call, adds the sketch for this form and title, and returns
     * the built SVG text.
     */
    public String render(FormLogic formLogic, String title) {
        SvgBuilder svgBuilder = new SvgBuilder();
        svgBuilder.addSketch(formLogic, title);
        return svgBuilder.buildSvg();
    }

    public void saveSketch(Drawing sketch, FormLogic formLogic, String title) {
        // save drawing
        sketch.showDrawn();
        // The delete, the sketch insert and all figure, point, line and symbol inserts share one
        // transaction, which is marked successful and ended only after the last figure.
        database.getDatabase().beginTransaction();
        // Sketches already stored for this form server id and attribute title are removed first,
        // so a repeated save replaces rather than adds.
        SketchDeleter.getInstance().deleteMatchingSketches(formLogic.getForm().getServerId(), title);

        if (sketch != null) {
            Sketch newSketch = new Sketch();
            newSketch.setFormServerId(formLogic.getForm().getServerId());
            newSketch.setAttributeServerId(title);
            // ValidationError is only a placeholder: it is overwritten just below by the computed
            // state, or by the drawing's own validation state when the sketch is unset.
            newSketch.setState(FormState.ValidationError);
            newSketch.setReferenceId(sketch.getId());

            if (!SketchLogic.getInstance().isSketchUnset()) {
                newSketch.setState(SketchLogic.getInstance().computeSketchState(sketch));
            } else {
                newSketch.setState(sketch.getValidationState());
            }

            database.insertSketch(newSketch);

            // without a form id the sketch id is used as form id
            if (newSketch.getReferenceId() == 0) {
                // The sketch id is read after insertSketch, so this second write stores a drawing
                // with id 0 under its new sketch id; e.g. sketch 42 gets reference 42.
                newSketch.setReferenceId(newSketch.getSketchId());
                database.updateSketch(newSketch);
            }

            // Only visible figures are stored. Each goes to a saver chosen by its runtime type,
            // with the new sketch id to link its Figure row; figures of any other type are
            // skipped.
            for (Figure2 figure : (Collection<Figure2>) sketch.getVisibleFigures()) {

                if (figure instanceof PolylineShape) {
                    saveMultiLineFigure(database, figure, newSketch.getSketchId());
                } else if (figure instanceof ShapeGroup) {
                    saveSymbolFigure(database, figure, newSketch.getSketchId());
                } else if (figure instanceof TextShape) {
                    saveTextFigure(database, (TextShape) figure, newSketch.getSketchId());
                } else if (figure instanceof Marker) {
                    saveMeasurementBase(database, (Marker) figure, newSketch.getSketchId());
                } else if (figure instanceof Dimension) {
                    saveMeasurementFigure(database, (Dimension) figure, newSketch.getSketchId());
                }

            }
        }
        database.getDatabase().setTransactionSuccessful();
        database.getDatabase().endTransaction();
    }

    public void saveFreeDrawing(Constants sketch, FormLogic formLogic, FormField attribute) {

        saveFreeAttribute(sketch, attribute, formLogic);
        saveFreeSketch(sketch, formLogic.getForm().getServerId(), attribute.getAttribute().getServerId());
    }

    /**
     * Free drawings always get reference id 0 and state Complete.
     */
    public void saveFreeSketch(Constants sketch, String formId, String attributeId) {

        // save drawing
        database.getDatabase().beginTransaction();

            // No earlier sketches are deleted here, so each call adds a new Sketch row.
            Sketch newSketch = new Sketch();
            newSketch.setReferenceId(0);
            newSketch.setFormServerId(formId);
            newSketch.setAttributeServerId(attributeId);
            newSketch.setState(FormState.Complete);
            // The free drawing's snapping flag is kept as the triangle grid setting.
            newSketch.setTriangleGridEnabled(sketch.isSnapping());
        database.insertSketch(newSketch);

            // The type checks are separate ifs, not else-ifs, so an item that is an instance of
            // more than one of these classes is saved once per match. LabelShape becomes a Symbol
            // figure, LineShape a MultiLine, ArcShape2 a Text and ArcShape a MeasurementLine.
            for (Shape shape : (List<Shape>) sketch.getItems()) {

                if (shape instanceof LabelShape) {
                    saveFreeSymbol(database, shape, newSketch.getSketchId());
                }

                if (shape instanceof LineShape) {
                    saveFreeMultiLine(database, shape, newSketch.getSketchId());
                }

                if (shape instanceof ArcShape2) {
                    saveFreeText(database, shape, newSketch.getSketchId());
                }

                if (shape instanceof ArcShape) {
                    saveFreeMeasurementLine(database, shape, newSketch.getSketchId());
                }
            }

        database.getDatabase().setTransactionSuccessful();
        database.getDatabase().endTransaction();
    }

    private void saveMultiLineFigure(FormDao db, Figure2 figure, long sketchId) {
        // Read once, so the reference-id step and the line step below agree for this figure.
        final boolean isUnset = SketchLogic.getInstance().isSketchUnset();
        PolylineShape polylineFigure = (PolylineShape) figure;
        Figure dbFigure = new Figure();
        markParallel(dbFigure);
        dbFigure.setSketchId(sketchId);
        dbFigure.setFigureType(FigureType.MultiLine);
        dbFigure.setReferenceId(polylineFigure.getId());
        // A closed polyline is stored as not needing measurements.
        dbFigure.setMeasurementNotRequired(polylineFigure.isClosed());

        db.insertFigure(dbFigure);

        if (!isUnset) {
            // New figures arrive with reference id 0 and, after the insert, take their figure
            // number; e.g. figure number 17 becomes reference 17. When the sketch is unset the
            // reference stays 0.
            if (dbFigure.getReferenceId() == 0) {
                dbFigure.setReferenceId(dbFigure.getFigureNumber());
                db.updateFigure(dbFigure);
            }
        }

        // This write-back must come before saveLine, which links the Line row through
        // polyline.getId(). In unset mode the reference is still 0, so the id stays 0.
        if (polylineFigure.getId() == 0) {
            polylineFigure.setId(dbFigure.getReferenceId());
        }

        if (!isUnset) {
            // save the line and its attributes for this layer
            if (polylineFigure.getLayer().getLineId() != null) {
                saveLine(db, polylineFigure);
            }
        }

        // The figure number is what the point savers receive in their sketchId parameter, and it
        // becomes each Point's figure id.
        savePolylinePoints(db, polylineFigure, dbFigure.getFigureNumber());
    }

    private void saveFreeMultiLine(FormDao db, Shape figure, long sketchId) {
        LineShape polylineFigure = (LineShape) figure;
        Figure dbFigure = new Figure();
        markParallel(dbFigure);
        dbFigure.setSketchId(sketchId);
        dbFigure.setFigureType(FigureType.MultiLine);
        // Free figures always keep reference id 0 and are never updated after the insert.
        dbFigure.setReferenceId(0);

        // The line's label is stored in the figure type id column.
        dbFigure.setFigureTypeId(polylineFigure.getLabel());

        db.insertFigure(dbFigure);

        saveFreeLinePoints(db, polylineFigure, dbFigure.getFigureNumber());
    }

    private void saveFreeSymbol(FormDao db, Shape figure, long sketchId) {
        LabelShape symbolFigure = (LabelShape) figure;
        Figure dbFigure = new Figure();
        markParallel(dbFigure);
        dbFigure.setSketchId(sketchId);
        dbFigure.setFigureType(FigureType.Symbol);
        dbFigure.setReferenceId(0);

        dbFigure.setAngle(symbolFigure.getAngle());
        // The symbol name goes in the figure type id and the rotation in the angle.
        dbFigure.setFigureTypeId(symbolFigure.getSymbol());

        db.insertFigure(dbFigure);
        saveFreeSymbolPoint(db,symbolFigure,dbFigure.getFigureNumber());
    }

    private void saveFreeText(FormDao db, Shape figure, long sketchId) {
        ArcShape2 textFigure = (ArcShape2) figure;
        Figure dbFigure = new Figure();
        markParallel(dbFigure);
        dbFigure.setSketchId(sketchId);
        dbFigure.setFigureType(FigureType.Text);
        dbFigure.setReferenceId(0);

        dbFigure.setValue(textFigure.getText());
        dbFigure.setAngle(textFigure.getAngle());
        // The style is kept as the figure type id, next to the text and angle.
        dbFigure.setFigureTypeId(textFigure.getStyle());
        db.insertFigure(dbFigure);
        saveFreeTextPoint(db,textFigure,dbFigure.getFigureNumber());
    }

   private void saveFreeMeasurementLine(FormDao db, Shape figure, long sketchId) {
        ArcShape measurementFigure = (ArcShape) figure;
        Figure dbFigure = new Figure();
        markParallel(dbFigure);
        dbFigure.setSketchId(sketchId);
        dbFigure.setFigureType(FigureType.MeasurementLine);
        dbFigure.setReferenceId(0);

        // The note carries the measurement's name and the label its value.
        dbFigure.setFigureTypeId(measurementFigure.getName());
        dbFigure.setValue(measurementFigure.getLabel());
        db.insertFigure(dbFigure);
        saveFreeMeasurementPoints(db,measurementFigure,dbFigure.getFigureNumber());
    }


    /**
     * Used by every figure saver except saveMeasurementFigure, which stores the Dimension's own
     * orientation instead.
     */
    private void markParallel(Figure dbFigure) {
        // always mark as parallel
        dbFigure.setMeasurementDirection(MeasurementDirection.Parallel);
    }

    /**
     * Start and end are copied into new PointF objects and both stored with ordinal 0, so only the
     * insert order separates them.
     */
    private void saveFreeMeasurementPoints(FormDao db, ArcShape measurementFigure, long figureNumber) {
        savePoint(db, new PointF(measurementFigure.getStart().x, measurementFigure.getStart().y), figureNumber, 0);
        savePoint(db, new PointF(measurementFigure.getEnd().x, measurementFigure.getEnd().y), figureNumber, 0);
    }

    private void saveSymbolFigure(FormDao db, Figure2 figure, long sketchId) {
        final boolean isUnset = SketchLogic.getInstance().isSketchUnset();
        ShapeGroup symbolFigure = (ShapeGroup) figure;
        Figure dbFigure = new Figure();
        markParallel(dbFigure);
        dbFigure.setSketchId(sketchId);
        dbFigure.setFigureType(FigureType.Symbol);
        dbFigure.setReferenceId(figure.getId());
        dbFigure.setAngle(symbolFigure.getAngle());
        db.insertFigure(dbFigure);

        // Same reference-id rule as for polylines: a 0 becomes the figure number unless the sketch
        // is unset.
        if (!isUnset) {
            if (dbFigure.getReferenceId() == 0) {
                dbFigure.setReferenceId(dbFigure.getFigureNumber());
                db.updateFigure(dbFigure);
            }
        }

        if (!isUnset) {
            // save symbol only if its layer has a name
            if (symbolFigure.getLayer().getSymbolName() != null) {
                // saveSymbol links the Symbol row through the ShapeGroup's id as it stands at this
                // point.
                saveSymbol(db, symbolFigure);
            }
        }

        saveSymbolPoints(db, symbolFigure, dbFigure.getFigureNumber());
    }

    private void saveTextFigure(FormDao db, TextShape textFigure, long sketchId) {
        final boolean isUnset = SketchLogic.getInstance().isSketchUnset();
        Figure dbFigure = new Figure();
        markParallel(dbFigure);
        dbFigure.setSketchId(sketchId);
        dbFigure.setFigureType(FigureType.Text);
        dbFigure.setReferenceId(textFigure.getId());
        dbFigure.setAngle(textFigure.getAngle());
        dbFigure.setValue(textFigure.getText());

        db.insertFigure(dbFigure);

        if (!isUnset) {
            if (dbFigure.getReferenceId() == 0) {
                dbFigure.setReferenceId(dbFigure.getFigureNumber());
                db.updateFigure(dbFigure);
            }
        }

        saveTextPoints(db, textFigure, dbFigure.getFigureNumber());
    }

    private void saveMeasurementFigure(FormDao db, Dimension measurement, long sketchId) {
        final boolean isUnset = SketchLogic.getInstance().isSketchUnset();
        Figure figure = new Figure();
        figure.setSketchId(sketchId);
        figure.setFigureType(FigureType.MeasurementLine);
        figure.setReferenceId(measurement.getId());
        // The offset and the two label offsets are stored as the figure's displacement and its
        // parallel and perpendicular value displacements.
        figure.setDisplacement(measurement.getOffset());
        figure.setValue(measurement.getLabel());
        // The direction comes from the Dimension, so markParallel is not applied here.
        figure.setMeasurementDirection(measurement.getOrientation());

        figure.setParallelValueDisplacement(measurement.getLabelOffsetX());
        figure.setPerpendicularValueDisplacement(measurement.getLabelOffsetY());
        // mark the measurement as "labelFixed" via the visibility flag
        figure.setMeasurementTextNotShown(measurement.isLabelFixed());

        db.insertFigure(figure);

        if (!isUnset) {
            if (figure.getReferenceId() == 0) {
                figure.setReferenceId(figure.getFigureNumber());
                db.updateFigure(figure);
            }
        }

        saveMeasurementPoints(db, measurement, figure.getFigureNumber());
    }

    private void saveMeasurementBase(FormDao db, Marker measurement, long sketchId) {
        final boolean isUnset = SketchLogic.getInstance().isSketchUnset();

        // A marker without a start point stores nothing: no Figure row and no Point rows.
        if (measurement.getStart() != null) {
            Figure figure = new Figure();
            markParallel(figure);
            figure.setSketchId(sketchId);
            figure.setFigureType(FigureType.MeasurementBase);
            figure.setReferenceId(measurement.getId());
            db.insertFigure(figure);

            if (!isUnset) {
                if (figure.getReferenceId() == 0) {
                    figure.setReferenceId(figure.getFigureNumber());
                    db.updateFigure(figure);
                }
            }

            saveMeasurementBasePoints(db, measurement, figure.getFigureNumber());
        }
    }


    private void saveMeasurementPoints(FormDao db, Dimension measurement, long sketchId) {
        PointF start = measurement.getStart();
        // The start is stored at ordinal 0 and must not be null, because savePoint reads its
        // coordinates; the label point, when present, goes to ordinal 1.
        savePoint(db, start, sketchId, 0);
        PointF label = measurement.getLabelPoint();
        if (label != null) {
            savePoint(db, label, sketchId, 1);
        }
    }

    private void saveMeasurementBasePoints(FormDao db, Marker measurement, long sketchId) {

        PointF start = measurement.getStart();
        savePoint(db, start, sketchId, 0);
        // The end point is optional and is stored at ordinal 1 when set.
        PointF fixed = measurement.getEnd();
        if (fixed != null) {
            savePoint(db, fixed, sketchId, 1);
        }

    }

    private void saveSymbolPoints(FormDao db, ShapeGroup polylineFigure, long sketchId) {
        // create a point
        PointF reference = polylineFigure.getPosition();
        // Symbols and texts are stored by a single reference point at ordinal 0.
        savePoint(db, reference, sketchId, 0);
    }
   private void saveTextPoints(FormDao db, TextShape polylineFigure, long sketchId) {
        // create a point
        PointF reference = polylineFigure.getPosition();
        savePoint(db, reference, sketchId, 0);
    }

    private void saveFreeSymbolPoint(FormDao db, LabelShape shapeFigure, long sketchId){
        // The position is copied into a new PointF before it is stored.
        PointF reference = new PointF(shapeFigure.getPosition().x, shapeFigure.getPosition().y);
        savePoint(db, reference, sketchId, 0);
    }

    private void saveFreeTextPoint(FormDao db, ArcShape2 shapeFigure, long sketchId){
        PointF reference = new PointF(shapeFigure.getPosition().x, shapeFigure.getPosition().y);
        savePoint(db, reference, sketchId, 0);
    }

    private void saveFreeLinePoints(FormDao db, LineShape shapeFigure, long sketchId){
        PointF start = new PointF();
        PointF end = new PointF();
        start.x = shapeFigure.getStart().x;
        start.y = shapeFigure.getStart().y;
        end.x = shapeFigure.getEnd().x;
        end.y = shapeFigure.getEnd().y;
        // Both ends share ordinal 0, as in saveFreeMeasurementPoints.
        savePoint(db,start,sketchId,0);
        savePoint(db,end,sketchId,0);
    }

    /**
     * The ordinal number is the vertex index, so a 3-point polyline yields 0, 1 and 2.
     */
    private void savePolylinePoints(FormDao db, PolylineShape figure, long sketchId) {
        for (int pointIndex = 0; pointIndex < figure.getPointCount(); pointIndex++) {
            PointF p = figure.getPoint(pointIndex);
            savePoint(db, p, sketchId, pointIndex);
        }
    }

    /**
     * Inserts one Point row per call. The point must not be null; its float x and y are stored
     * with the given ordinal under the figure id passed as sketchId.
     */
    private void savePoint(FormDao db, PointF point, long sketchId, int pointIndex) {
        Point dbPoint = new Point();
        dbPoint.setFigureId(sketchId);
        dbPoint.setOrdinalNr(pointIndex);
        dbPoint.setX(point.x);
        dbPoint.setY(point.y);

        db.insertPoint(dbPoint);
    }

    private void saveLine(FormDao db, PolylineShape polyline) {
        Line line = new Line();
        // The layer's line id becomes the template server id, and the svg line id is left empty.
        line.setLineTemplateServerId(polyline.getLayer().getLineId());
        line.setSvgLineId("");
        line.setFigureReferenceId(polyline.getId());
            // The line number is read after insertLine and passed on, so that each LineAttribute
            // row is linked to this line.
            db.insertLine(line);

            // add the attributes for the line
            saveLineAttributes(db, polyline.getLayer().getItems(), line.getLineNumber());
    }

    private void saveSymbol(FormDao db, ShapeGroup polyline) {
        Symbol symbol = new Symbol();

        symbol.setSymbolTemplateServerId(polyline.getLayer().getSymbolName());
        // Symbol rows follow the line pattern: layer symbol name as template id, an empty svg id,
        // a link by figure id, then attributes under the new symbol id.
        symbol.setSvgSymbolId("");
        symbol.setFigureReferenceId(polyline.getId());

            db.insertSymbol(symbol);

            // add the attributes for this symbol
            saveSymbolAttributes(db, polyline.getLayer().getAttributeItems(), symbol.getSymbolId());
    }

    private void saveSymbolAttributes(FormDao db, List attributes, Long symbolNumber) {

        for (Iterator iterator = attributes.iterator(); iterator.hasNext(); ) {
            SymbolAttributeItem item = (SymbolAttributeItem) iterator.next();
            // Each item must be a SymbolAttributeItem or the cast throws ClassCastException; an
            // empty list inserts nothing. The template server id comes from resolveAttributes()
            // and the value from the item's text.
            SymbolAttribute attribute = new SymbolAttribute();

            // copy values
            attribute.setSymbolTemplateServerId(item.resolveAttributes());
            attribute.setSymbolId(symbolNumber);
            attribute.setValue(item.getText());

            db.insertSymbolAttribute(attribute);
        }

    }

    private void saveLineAttributes(FormDao db, List attributes, Long lineNumber) {

        for (Iterator iterator = attributes.iterator(); iterator.hasNext(); ) {
            // Items must be LineAttributeField instances. Each becomes one LineAttribute row
            // holding the attribute name and text, linked by line number.
            LineAttributeField item = (LineAttributeField) iterator.next();
            LineAttribute attribute = new LineAttribute();

            // copy values
            attribute.setLineTemplateAttributeServerId(item.getAttributeName());
            attribute.setLineId(lineNumber);
            attribute.setValue(item.getText());

            db.insertLineAttribute(attribute);
        }

    }

}
