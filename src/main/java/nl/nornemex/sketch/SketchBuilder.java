/*
 * Walks a parsed SVG sketch and writes it to the forms database as one Sketch with figures, lines,
 * symbols, points and measurement lines. visitRootAttributes has to run first, because it sets the
 * database and the sketch id that every later write uses. It asks SketchDeleter to delete sketches
 * matching the title and description, then preprocesses the layer's children in a fixed order:
 * read the view box, sort children into lists, link labels, convert coordinates, attach layouts to
 * points, map points, fill missing dimensions and collect unique outputs. The visit methods write
 * paths, groups, the image pair and texts. start() writes the collected measurement lines plus
 * automatic dimensions.
 */
package nl.nornemex.sketch;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.db.FormsDatabase;
import nl.nornemex.db.types.Figure;
import nl.nornemex.db.types.FigureType;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.Line;
import nl.nornemex.db.types.LineAttribute;
import nl.nornemex.db.types.MeasurementDirection;
import nl.nornemex.db.types.Point;
import nl.nornemex.db.types.Sketch;
import nl.nornemex.db.types.Symbol;
import nl.nornemex.db.types.SymbolAttribute;
import nl.nornemex.geo.RotationParser;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.DatabaseManager;
import nl.nornemex.gomapforms.logic.PointTransform;
import nl.nornemex.gomapforms.logic.SketchDeleter;

/**
 * Converts a parsed SVG document into a saved {@link Sketch}.
 * <p>
 * Implemented as an {@link SvgVisitor}.
 */
public class SketchBuilder implements SvgVisitor {

    /**
     * The parsed document. Several steps read its layer's child list, and linkLabels removes items
     * from it.
     */
    private SvgRoot source = null;

    private ArrayList<PathElement> lines = new ArrayList<>();
    private ArrayList<Group> symbols = new ArrayList<>();
    private ArrayList<TextElement> texts = new ArrayList<>();
    private ArrayList<TextElement> textNodes = new ArrayList<>();
    private ArrayList<Position> dimensions = new ArrayList<>();
    /**
     * Text layouts found directly in the layer. Outputs pick them up only through the points they
     * are attached to.
     */
    private ArrayList<TextLayout> measurements = new ArrayList<>();
    /**
     * Anchor points of paths, of groups without "_vw" in their id and of "text" elements. The
     * attach, map, fill and collect steps all work on this list.
     */
    private ArrayList<Transform> points = new ArrayList<>();
    /**
     * Measurement layouts of the unique points, written by start() in this order.
     */
    private ArrayList<TextLayout> outputs = new ArrayList<>();

    /**
     * Local frame built from the converted measurement pair. It is set only when a pair exists,
     * and startPoint and computeOffset depend on it.
     */
    private PointTransform transform;
    private long sketchId;
    /**
     * The last SvgPointPair child of the layer, or null. A non-null value switches on point
     * mapping and dimension filling.
     */
    private SvgPointPair measurement;
    /**
     * Points left after duplicate removal, in first-seen order. It stays null until collectOutputs
     * runs.
     */
    private ArrayList<Transform> expandedPoints;
    private FormsDatabase database;
    /**
     * View box min x and height, passed to convertX and convertY as reference values. Without a
     * view box both stay 0.
     */
    private int originX;
    private int originY;
    /**
     * Displacements of the last parallel and perpendicular measurement lines written.
     * writeAutoDimension reuses them, and they stay 0 until such a line is written.
     */
    private float parallelLength;
    private float perpendicularLength;

    @Override
    public void visitRootAttributes(SvgRoot root, String title, String description, String device) {
        source = root;

        SketchDeleter.getInstance().deleteMatchingSketches(title, description);

        // With no layer or no children, nothing is preprocessed and no sketch header is inserted.
        if (root.getLayer() == null || root.getLayer().getChildren() == null) {
            return;
        }

        // Order matters here. The origin must be known before any conversion. Labels are linked
        // before conversion so the copied positions get converted too. Layouts are matched to
        // points before the points are mapped into the measurement frame.
        readScale();
        classifyElements();
        linkLabels();
        scaleCoordinates();
        attachPoints();
        applyTransform();

        if (measurement != null) {
            // Filling reads the measurement's first point, so it runs only when a pair exists.
            fillMissingDimensions();
        }

        collectOutputs();

        // Write header to database
        database = DatabaseManager.getInstance().getDatabase();
        Sketch entry = new Sketch();
        entry.setFormServerId(title);
        entry.setAttributeServerId(description);
        entry.setState(FormState.Complete);

        // sketchId is read back from the entry after insertion and tags every figure written
        // later.
        database.insertSketch(entry);
        sketchId = entry.getSketchId();
    }

    private void readScale() {
        ArrayList<SvgNode> children = (ArrayList<SvgNode>) source.getLayer().getChildren();
        if (children == null) {
            return;
        }

        for (SvgNode child : children) {
            // Only the first ViewBox counts. Its min x and its height, not its min y, become the
            // origin values.
            if (child instanceof ViewBox) {
                originX = ((ViewBox) child).getMinX();
                originY = ((ViewBox) child).getHeight();
                break;
            }
        }
    }

    private void classifyElements() {
        // Each child goes into at most one list, decided by its type in this order. Other node
        // types are ignored.
        for (SvgNode child : (List<SvgNode>) source.getLayer().getChildren()) {
            if (child instanceof TextLayout) {
                measurements.add((TextLayout) child);
            } else if (child instanceof PathElement) {
                lines.add((PathElement) child);

                for (Transform point : (ArrayList<Transform>) ((PathElement) child).getPoints()) {
                    points.add(point);
                }
            } else if (child instanceof Group) {
                symbols.add((Group) child);

                // Groups whose name contains "_vw" contribute no point
                if (child.getId().indexOf("_vw") == -1) {
                    points.add(((Group) child).getTransform());
                }
            } else if (child instanceof TextElement) {
                TextElement element = (TextElement) child;
                texts.add(element);

                // Only ids starting with "text" get a point, placed at the converted x and y. A
                // non-numeric x or y throws NumberFormatException here. The new Transform is
                // separate from the element, so mapping it later leaves the element's strings
                // untouched.
                if (element.getId().startsWith("text")) {
                    Transform point = new Transform();
                    point.setTranslation(
                            convertX(Float.parseFloat(element.getX())),
                            convertY(Float.parseFloat(element.getY())));
                    points.add(point);

                    textNodes.add(element);
                }
            } else if (child instanceof Position) {
                dimensions.add((Position) child);
            } else if (child instanceof SvgPointPair) {
                // If several pairs exist, the last one wins.
                measurement = (SvgPointPair) child;
            }
        }
    }

    private void linkLabels() {
        ArrayList<TextElement> toRemoveText = new ArrayList<>();
        ArrayList<Position> toRemoveDimension = new ArrayList<>();

        // Each layout binds the first text whose label equals its id, and takes x and y from the
        // first position with that id. Matched items are removed only from the layer's child list
        // afterwards. Bound texts stay in texts and textNodes, so visitTextElement can still be
        // reached for them through those lists' owners.
        for (TextLayout layout : measurements) {
            for (TextElement element : texts) {
                if (element.getLabel() != null && element.getLabel().equals(layout.getId())) {
                    layout.bind(element);

                    toRemoveText.add(element);
                    break;
                }
            }

            for (Position dimension : dimensions) {
                if (dimension.getId() != null && dimension.getId().equals(layout.getId())) {
                    layout.setXPos(dimension.getX());
                    layout.setYPos(dimension.getY());

                    toRemoveDimension.add(dimension);
                    break;
                }
            }
        }

        for (SvgNode item : toRemoveText) {
            source.getLayer().getChildren().remove(item);
        }

        for (SvgNode item : toRemoveDimension) {
            source.getLayer().getChildren().remove(item);
        }
    }

    private void scaleCoordinates() {
        // Convert path points
        for (PathElement path : lines) {
            for (Transform point : (ArrayList<Transform>) path.getPoints()) {
                point.setTranslation(convertX(point.getTranslateX()), convertY(point.getTranslateY()));
            }
        }

        // Convert groups
        for (Group group : symbols) {
            Transform transform = group.getTransform();
            transform.setTranslation(convertX(transform.getTranslateX()), convertY(transform.getTranslateY()));
        }

        // Convert text layout
        for (TextLayout layout : measurements) {
            layout.setXPos(convertX(layout.getXPos()));
            layout.setYPos(convertY(layout.getYPos()));
        }

        // Convert text nodes
        for (TextElement element : textNodes) {
            try {
                element.setX(Float.toString(convertX(Float.parseFloat(element.getX()))));
                element.setY(Float.toString(convertY(Float.parseFloat(element.getY()))));
            } catch (NumberFormatException ignored) {}
        }

        // Convert measurement points
        if (measurement != null) {
            measurement.setX1(convertX(measurement.getX1()));
            measurement.setY1(convertY(measurement.getY1()));
            measurement.setX2(convertX(measurement.getX2()));
            measurement.setY2(convertY(measurement.getY2()));

            // The frame is built from converted coordinates, so mapToLocal expects converted
            // input.
            transform = new PointTransform();
            transform.setStartPoint(new PointF(measurement.x1, measurement.y1));
            transform.setEndPoint(new PointF(measurement.x2, measurement.y2));
        }
    }

    /**
     * Horizontal conversion relative to the view box min x. convertY uses revertCoordinate with
     * the view box height instead.
     */
    private float convertX(float x) {
        return (float) AppUtils.convertCoordinate(x, originX, nl.nornemex.gomapforms.common.MeasurementDirection.WindowsToApp);
    }

    private float convertY(float y) {
        return (float) AppUtils.revertCoordinate(y, originY, nl.nornemex.gomapforms.common.MeasurementDirection.WindowsToApp);
    }

    private void attachPoints() {
        for (Transform point : points) {
            for (TextLayout layout : measurements) {
                // Matching needs exact float equality, which holds when both sides came from the
                // same source value through the same conversion. Label "e" sets the end layout and
                // any other label sets the start layout. A later match overwrites an earlier one.
                if ((layout.getXPos() == point.getTranslateX()) && (layout.getYPos() == point.getTranslateY())) {
                    // Link the text layout to the point
                    if (layout.getLabel().equals("e")) {
                        point.setEndLayout(layout);
                    } else {
                        point.setStartLayout(layout);
                    }
                }
            }
        }
    }

    private void applyTransform() {
        if (measurement != null) {
            // Apply transform
            for (Transform point : points) {
                // This must run after attachPoints, because mapped points would no longer equal
                // the unmapped layout positions.
                PointF local = transform.mapToLocal(new PointF(point.getTranslateX(), point.getTranslateY()));

                point.setTranslation(local.x, local.y);
            }
        }
    }

    private void fillMissingDimensions() {
        // Check for missing measurements
        for (Transform point : points) {
            // Search for equivalent for the end point
            if (point.getEndLayout() == null) {
                // Scans all points, including this one, which is skipped because it has no end
                // layout. The first point whose scaleX is within 0.3 supplies a visible copy
                // placed at this point. For example, 1.0 and 1.2 match, while 1.0 and 1.4 do not.
                for (Transform item : points) {
                    if (item.getEndLayout() == null) {
                        continue;
                    }

                    if (Math.abs(point.getScaleX() - item.getScaleX()) < 0.3) {
                        // Copy the end measurement of a point with a similar value
                        TextLayout layout = cloneMeasurement(item.getEndLayout(),
                                point.getTranslateX(),
                                point.getTranslateY(),
                                true);

                        point.setEndLayout(layout);
                        break;
                    }
                }
            }

            // If still null, add a hidden end measurement
            if (point.getEndLayout() == null && Math.abs(point.getScaleX()) < 0.3) {
                addLabelDimension(point, "e");
            }

            // Search for equivalent for the start point
            if (point.getStartLayout() == null) {
                for (Transform item : points) {
                    if (item.getStartLayout() == null) {
                        continue;
                    }

                    if (Math.abs(point.getScaleY() - item.getScaleY()) < 0.3) {
                        // Copy the start measurement of a point with a similar value
                        TextLayout layout = cloneMeasurement(item.getStartLayout(),
                                point.getTranslateX(),
                                point.getTranslateY(),
                                true);

                        point.setStartLayout(layout);
                        break;
                    }
                }
            }

            // If still null, add a hidden start measurement
            if (point.getStartLayout() == null && Math.abs(point.getScaleY()) < 0.3) {
                addLabelDimension(point, "l");
            }
        }
    }

    /**
     * Builds a disabled layout with scale 0 and a generated zero-size text at the measurement's
     * first point. The path data is a zero-length path that startPoint can parse: point1 "M 3.5 7" gives
     * "M 3.5,7.0 L 3.5,7.0". point1 needs at least three space-separated tokens.
     */
    private void addLabelDimension(Transform point, String direction) {
        TextLayout layout = new TextLayout(null);
        // A scale of 0 makes resolveValue look for an existing value for this label before falling
        // back to the path's point.
        layout.setScale(0);
        layout.setLabel(direction);
        layout.setXPos(point.getTranslateX());
        layout.setYPos(point.getTranslateY());

        // Split point pair
        String[] split = measurement.getPoint1().split(" ");
        float x = Float.valueOf(split[1].trim());
        float y = Float.valueOf(split[2].trim());

        layout.setPathData("M " + x + "," + y + " L " + x + "," + y);

        TextElement text = new TextElement(null);
        text.setText("0");
        text.setX("" + x);
        text.setY("" + y);
        text.setGenerated(true);

        layout.bind(text);
        layout.setEnabled(false);

        if (direction.equals("e")) {
            point.setEndLayout(layout);
        } else {
            point.setStartLayout(layout);
        }
    }

    private TextLayout cloneMeasurement(TextLayout other, float xPos, float yPos, boolean visible) {
        TextLayout layout = new TextLayout(other.getStyle());

        layout.setLabel(other.getLabel());
        layout.setScale(other.getScale());
        layout.setPathData(other.getPathData());
        // The copy shares the bound text and the id with the original. Only position and
        // visibility may differ.
        layout.bind(other.getSource());
        layout.setId(other.getId());
        layout.setXPos(xPos);
        layout.setYPos(yPos);
        layout.setVisible(visible);

        return layout;
    }

    private void collectOutputs() {
        // Detect duplicates
        expandedPoints = new ArrayList<>();

        for (Transform point : points) {
            boolean duplicate = false;

            // A point is a duplicate when a kept point has equal end and start getX values (an
            // empty string stands for a missing layout) and exactly the same translation. The
            // first occurrence is kept. For example, two points at (3,4) with no layouts count as
            // one.
            for (Transform item : expandedPoints) {
                String pointEndId = "";
                String itemEndId = "";
                String pointStartId = "";
                String itemStartId = "";

                if (point.getEndLayout() != null) {
                    pointEndId = point.getEndLayout().getX();
                }

                if (item.getEndLayout() != null) {
                    itemEndId = item.getEndLayout().getX();
                }

                if (point.getStartLayout() != null) {
                    pointStartId = point.getStartLayout().getX();
                }

                if (item.getStartLayout() != null) {
                    itemStartId = item.getStartLayout().getX();
                }

                if (pointEndId.equals(itemEndId) && pointStartId.equals(itemStartId) &&
                        (point.getTranslateX() == item.getTranslateX()) &&
                        (point.getTranslateY() == item.getTranslateY())) {
                    // Duplicate found
                    duplicate = true;
                }
            }

            if (!duplicate) {
                // Unique point found
                expandedPoints.add(point);
            }
        }

        // Collect the measurement layouts of the unique points
        for (Transform point : expandedPoints) {
            // Add measurement lines
            if (point.getEndLayout() != null) {
                outputs.add(point.getEndLayout());
            }

            if (point.getStartLayout() != null) {
                outputs.add(point.getStartLayout());
            }
        }
    }

    /**
     * Create lines and associating points in database.
     *
     * @param path Path element
     */
    @Override
    public void visitPathElement(PathElement path) {
        Figure entry = new Figure();
        entry.setSketchId(sketchId);
        entry.setFigureType(FigureType.MultiLine);
        entry.setValue(path.getObjectType());
        entry.setMeasurementDirection(MeasurementDirection.Parallel);

        // The figure number is read back after insertion, so the self reference needs a second
        // update. Every figure written in this class follows this insert-then-update pattern.
        database.insertFigure(entry);
        entry.setReferenceId(entry.getFigureNumber());
        database.updateFigure(entry);

        // Write line
        Line line = new Line();
        line.setLineTemplateServerId(path.getObjectType());
        line.setSvgLineId("");
        line.setFigureReferenceId(entry.getFigureNumber());
        // Attributes are keyed by the line number read back after this insert.
        database.insertLine(line);

        // Write attributes
        writeLineAttributes(path.getProperties(), line.getLineNumber());

        // Write points
        writePoints(path.getPoints(), entry.getFigureNumber());
    }

    private void writeLineAttributes(ArrayList<Property> source, long id) {
        for (Property property : source) {
            LineAttribute attribute = new LineAttribute();
            attribute.setLineTemplateAttributeServerId(property.getName());
            attribute.setLineId(id);
            attribute.setValue(property.getValue());

            database.insertLineAttribute(attribute);
        }
    }

    private void writePoints(ArrayList<Transform> source, long id) {
        int index = 0;

        for (Transform node : source) {
            writePoint(new PointF(node.getTranslateX(), node.getTranslateY()), id, index);
            index++;
        }
    }

    private void writePoint(PointF position, long id, int sort) {
        Point point = new Point();
        point.setFigureId(id);
        point.setOrdinalNr(sort);
        point.setX(position.x);
        point.setY(position.y);

        database.insertPoint(point);
    }

    @Override
    public void visitGroup(Group group) {
        Figure entry = new Figure();
        entry.setSketchId(sketchId);
        entry.setFigureType(FigureType.Symbol);
        entry.setMeasurementDirection(MeasurementDirection.Parallel);

        database.insertFigure(entry);
        entry.setReferenceId(entry.getFigureNumber());
        // The angle comes from the first style transform string, negated by parseRotation.
        entry.setAngle(parseRotation(group.getStyle().getTransforms()));
        database.updateFigure(entry);

        Symbol symbol = new Symbol();
        symbol.setSymbolTemplateServerId(group.getObjectType());
        symbol.setSvgSymbolId("");
        symbol.setFigureReferenceId(entry.getFigureNumber());
        database.insertSymbol(symbol);

        // Write attributes
        writeSymbolAttributes(group.getProperties(), symbol.getSymbolId());

        // Write anchor
        writeAnchor(group.getTransform(), entry.getFigureNumber());
    }

    private void writeSymbolAttributes(ArrayList<Property> source, long id) {
        for (Property property : source) {
            SymbolAttribute attribute = new SymbolAttribute();
            attribute.setSymbolTemplateServerId(property.getName());
            attribute.setSymbolId(id);
            attribute.setValue(property.getValue());

            database.insertSymbolAttribute(attribute);
        }
    }

    private void writeAnchor(Transform transform, long id) {
        writePoint(new PointF(transform.getTranslateX(), transform.getTranslateY()), id, 0);
    }

    private float parseRotation(List<String> transforms) {
        if (transforms == null || transforms.size() == 0) {
            return 0f;
        }

        // Get rotation
        String group = transforms.get(0);
        // Only the first transform string is read. For example, "translate(5,5) rotate(30)" leaves
        // "30)", then "30", and returns -30. Without "rotate(" the result is 0.
        int start = group.indexOf("rotate(");
        float rotation = 0;

        if (start != -1) {
            // Get substring
            String rotation_sub = AppUtils.substringFrom(group, start + "rotate(".length());

            // Substring rotation till character
            String deg = AppUtils.safeSubstring(rotation_sub, 0, rotation_sub.indexOf(")"));
            rotation = -Float.valueOf(deg);
        }

        return rotation;
    }

    @Override
    public void visitImage(SvgPointPair element) {
        Figure entry = new Figure();
        entry.setMeasurementDirection(MeasurementDirection.Parallel);
        entry.setSketchId(sketchId);
        entry.setFigureType(FigureType.MeasurementBase);
        database.insertFigure(entry);
        entry.setReferenceId(entry.getFigureNumber());
        database.updateFigure(entry);

        // Write start and end point
        writePoint(new PointF(measurement.getX1(), measurement.getY1()), entry.getFigureNumber(), 0);
        writePoint(new PointF(measurement.getX2(), measurement.getY2()), entry.getFigureNumber(), 1);
    }

    @Override
    public void visitTextLayout(TextLayout layout) {
        // Handled after all outputs are collected in start()
    }

    private void writeMeasurementLine(TextLayout layout) {
        // Save measurement
        Figure entry = new Figure();
        entry.setSketchId(sketchId);
        entry.setFigureType(FigureType.MeasurementLine);

        // resolveValue replaces the layout's scale, which then becomes the displacement.
        resolveValue(layout);

        entry.setDisplacement(layout.getScale());
        entry.setValue(layout.getX());

        // Label "l" marks a perpendicular line and anything else a parallel one. The scale is
        // remembered for writeAutoDimension.
        if (layout.getLabel().equals("l")) {
            entry.setMeasurementDirection(MeasurementDirection.Perpendicular);
            perpendicularLength = layout.getScale();
        } else {
            entry.setMeasurementDirection(MeasurementDirection.Parallel);
            parallelLength = layout.getScale();
        }

        computeOffset(layout);

        entry.setParallelValueDisplacement(layout.getOffsetX());
        entry.setPerpendicularValueDisplacement(layout.getOffsetY());
        entry.setMeasurementTextNotShown(layout.getVisible());

        // Save figure and anchor
        database.insertFigure(entry);
        entry.setReferenceId(entry.getFigureNumber());
        database.updateFigure(entry);

        // The anchor is the layout's position. Copies and placeholders carry the point's final
        // position, while layouts found in the layer carry their converted position.
        writePoint(new PointF(layout.getXPos(), layout.getYPos()), entry.getFigureNumber(), 0);
    }

    private void resolveValue(TextLayout layout) {
        float rotation = findExistingValue(layout);

        // In case of missing dimension
        if (rotation == 0) {
            PointF point = startPoint(layout);

            if (layout.getLabel().equals("l")) {
                rotation = point.x;
            } else {
                rotation = point.y;
            }
        }

        layout.setScale(rotation);
    }

    private void computeOffset(TextLayout layout) {
        // Shift based on measurement set
        PointF start = startPoint(layout);

        // The font family and font weight strings are parsed as an x and a y, converted and mapped
        // like startPoint. The offset is their difference from the start point. For example,
        // (12,5) against a start of (10,5) gives offsets 2 and 0.
        float xOffset = Float.valueOf(layout.getFontFamily());
        xOffset = convertX(xOffset);

        float yOffset = Float.valueOf(layout.getFontWeight());
        yOffset = convertY(yOffset);

        PointF pointF = transform.mapToLocal(new PointF(xOffset, yOffset));

        layout.setOffsetX(pointF.x - start.x);
        layout.setOffsetY(pointF.y - start.y);
    }

    /**
     * Takes the coordinates after the first "L" in the path data: "M 0,0 L 10,20" gives (10,20) before
     * conversion and mapping. Needs transform, so it only works when a measurement pair exists.
     */
    private PointF startPoint(TextLayout layout) {
        // Parse the point after "L" in the path data
        String line = layout.getPathData().trim();

        String substring = AppUtils.substringFrom(line, line.indexOf("L") + 1);
        // The text after "L" must be "x,y". A missing part or a non-numeric value throws.
        String[] split = substring.split(",");

        // Apply measurement set
        float x = Float.valueOf(split[0].trim());
        float y = Float.valueOf(split[1].trim());

        x = convertX(x);
        y = convertY(y);

        return transform.mapToLocal(new PointF(x, y));
    }

    private float findExistingValue(TextLayout layout) {
        ArrayList<SvgNode> children = (ArrayList<SvgNode>) source.getLayer().getChildren();

        if (children == null) {
            return 0;
        }

        // Returns the first nonzero scale among layouts still in the layer with the same label. A
        // stored zero cannot be told apart from no match.
        for (SvgNode child : children) {
            if (child instanceof TextLayout) {
                if (((TextLayout) child).getLabel().equals(layout.getLabel())) {
                    if (((TextLayout) child).getScale() != 0) {
                        return ((TextLayout) child).getScale();
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public void start() {
        // Measurement lines are written first, so the remembered lengths hold the last written
        // values when automatic dimensions need them.
        for (TextLayout layout : outputs) {
            writeMeasurementLine(layout);
        }

        // End processing by adding missing measurements
        if (expandedPoints != null) {
            for (Transform point : expandedPoints) {
                // A point with neither layout gets nothing. A point with only one layout gets an
                // automatic dimension for the missing side.
                if (point.getEndLayout() == null && point.getStartLayout() == null) {
                    continue;
                }

                // Add missing measurements
                if (point.getEndLayout() == null) {
                    writeAutoDimension(point, MeasurementDirection.Parallel);
                }

                if (point.getStartLayout() == null) {
                    writeAutoDimension(point, MeasurementDirection.Perpendicular);
                }
            }
        }
    }

    private void writeAutoDimension(Transform point, MeasurementDirection direction) {
        Figure entry = new Figure();
        entry.setSketchId(sketchId);
        entry.setFigureType(FigureType.MeasurementLine);

        if (direction == MeasurementDirection.Parallel) {
            // Uses the displacement of the last written line in the same direction, or 0 if none
            // was written.
            entry.setDisplacement(parallelLength);
        } else {
            entry.setDisplacement(perpendicularLength);
        }

        entry.setValue("");
        entry.setMeasurementDirection(direction);
        entry.setParallelValueDisplacement(0);
        entry.setPerpendicularValueDisplacement(0);
        // Automatic dimensions carry an empty value, zero offsets and hidden text, anchored at the
        // point's final position.
        entry.setMeasurementTextNotShown(true);

        database.insertFigure(entry);
        entry.setReferenceId(entry.getFigureNumber());
        database.updateFigure(entry);

        writePoint(new PointF(point.getTranslateX(), point.getTranslateY()), entry.getFigureNumber(), 0);
    }

    @Override
    public void visitTextElement(TextElement node) {
        // Write text node
        Figure entry = new Figure();
        entry.setSketchId(sketchId);
        entry.setFigureType(FigureType.Text);
        entry.setMeasurementDirection(MeasurementDirection.Parallel);
        entry.setValue(node.getText());

        database.insertFigure(entry);
        entry.setReferenceId(entry.getFigureNumber());

        // Rotation
        if (node.getStyle() != null && node.getStyle().getTransforms() != null
                && node.getStyle().getTransforms().get(0) != null) {
            // Only the first transform string is parsed, and the angle is stored negated.
            String rotateText = (String) node.getStyle().getTransforms().get(0);
            float rotateDeg = RotationParser.parseRotationAngle(rotateText);
            entry.setAngle(-rotateDeg);
        } else {
            entry.setAngle(0);
        }

        database.updateFigure(entry);

        // Anchor
        Transform transform = new Transform();
        // Elements with ids starting with "text" had their strings converted in scaleCoordinates.
        // Other texts are written with x and y exactly as parsed from the document.
        transform.setTranslation(Float.parseFloat(node.getX()),
                Float.parseFloat(node.getY()));
        writeAnchor(transform, entry.getFigureNumber());
    }

    @Override
    public void visitRoot(SvgRoot node) {

    }

    @Override
    public void visitVisibility(Visibility node) {

    }

    @Override
    public void finish() {

    }
}
