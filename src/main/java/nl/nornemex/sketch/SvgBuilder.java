/*
 * Assembles SVG text for one stored sketch, with the page extent taken from SketchLogic when the
 * builder is created. addSketch sets the header and description, loads the sketch's figures, and
 * makes one pass to find the measurement base before a second pass hands each figure to the
 * matching add method. Each add method appends finished markup strings to its own list, and
 * buildSvg then joins the lists in a fixed layer order. Line and symbol attribute records are
 * appended after the closing svg tag. Element ids come from nextId, which counts earlier uses of a
 * name in one shared list, so ids depend on call order.
 */
package nl.nornemex.sketch;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Figure;
import nl.nornemex.db.types.FigureType;
import nl.nornemex.db.types.MeasurementDirection;
import nl.nornemex.db.types.Point;
import nl.nornemex.db.types.Sketch;
import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.figures.Marker;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.figures.TextShape;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.DatabaseManager;
import nl.nornemex.gomapforms.logic.FormLogic;
import nl.nornemex.gomapforms.logic.LineAttributeField;
import nl.nornemex.gomapforms.logic.LineEditor;
import nl.nornemex.gomapforms.logic.LineTemplateWrapper;
import nl.nornemex.gomapforms.logic.SketchLogic;
import nl.nornemex.gomapforms.logic.SymbolAttributeItem;
import nl.nornemex.gomapforms.logic.SymbolDescription;
import nl.nornemex.gomapforms.logic.SymbolTemplateWrapper;
import nl.nornemex.gomapforms.logic.TextTemplateInfo;

public class SvgBuilder {

    private  String svgHeader = "";
    private  String svgDesc = "";
    /**
     * Each list holds finished markup strings, one entry per element or element group, and
     * buildSvg emits them as they were added.
     */
    private  ArrayList paths = null;
    /**
     * Holds Line records that point at path ids; buildSvg writes them after the closing svg tag.
     */
    private  ArrayList pathAttributes = null;
    /**
     * Every name ever passed to nextId, duplicates kept; the count of a name gives its next
     * numeric suffix, so paths, fallback symbols and template symbols share this list but keep
     * separate counts.
     */
    private  ArrayList symbolIds = null;
    private  ArrayList symbols = null;
    private  ArrayList symbolAttributes = null;
    /**
     * basePoint and directionPoint each hold one marker string, so a later measurement base
     * replaces the earlier markers.
     */
    private  String basePoint = "";
    private  String directionPoint = "";
    private  ArrayList dimensionLines = null;
    private  ArrayList dimensionPaths = null;
    private  ArrayList dimensionArrows = null;
    private  ArrayList dimensionTexts = null;
    private  ArrayList texts = null;
    /**
     * Incremented once per measurement line before its markup is built, so the first dimension's
     * ids end in 1; lines with a fixed label still use up an index but emit nothing.
     */
    int dimensionIndex = 0;


    /**
     * Default page extent used when SketchLogic gives no bounds. minX and maxY are the reference
     * values used by toSvgX and toSvgY, and the differences give the viewBox size.
     */
    int minX = 101600000;
    int minY = 450400000;
    int maxX = 102000000;
    int maxY = 450700000;
    /**
     * Suffix for free text ids, starting at 0 and counting apart from nextId.
     */
    private int textIndex = 0;

    public SvgBuilder() {
        paths = new ArrayList();
        pathAttributes = new ArrayList();
        symbolIds = new ArrayList();
        symbols = new ArrayList();
        symbolAttributes = new ArrayList();
        dimensionLines = new ArrayList();
        dimensionPaths = new ArrayList();
        dimensionArrows = new ArrayList();
        dimensionTexts = new ArrayList();
        texts = new ArrayList();


        // Bounds supply minX and minY, and offsets supply maxX and maxY, each multiplied by 1000;
        // a null or one-element array keeps the defaults.
        int[] bounds = SketchLogic.getInstance().getPageBounds();
        if (bounds != null && bounds.length > 1) {
            minX = bounds[0] * 1000;
            minY = bounds[1] * 1000;
        }

        int[] offsets = SketchLogic.getInstance().getPageOffsets();
        if (offsets != null && offsets.length > 1) {
            maxX = offsets[0] * 1000;
            maxY = offsets[1] * 1000;
        }
    }

    /**
     * Only the first sketch returned for the form's server id and this reference is drawn; if none
     * is found, only the header and description are set.
     */
    public void addSketch(FormLogic form, String sketchRef) {
        FormDao db = DatabaseManager.getInstance().getDatabase();

        Sketch sketch = null;

        // Both strings are formatted now from the bounds fixed in the constructor.
        buildHeader();
        buildDesc();

        ArrayList sketches = db.getSketches(form.getForm().getServerId(), sketchRef);
        if (sketches != null) {
            if (sketches.size() > 0) {
                sketch = (Sketch) sketches.get(0);
            }
        }

        if (sketch != null) {

            ArrayList figures = db.getFigures(sketch.getSketchId());

            Marker measurementBase = null;

            // Find measurement base
            for(Object o : figures)
            {
                Figure f = (Figure) o;
                if(f.getFigureType() == FigureType.MeasurementBase) {
                    measurementBase = new Marker(null);
                    measurementBase.setId(f.getReferenceId());
                    ArrayList points = db.getPoints(f.getFigureNumber());
                    if (points.size() >= 1) {
                        measurementBase.setStart(new PointF(((Point) points.get(0)).getX(), ((Point) points.get(0)).getY()));
                    }
                    if (points.size() >= 2) {
                        measurementBase.setEnd(new PointF(((Point) points.get(1)).getX(), ((Point) points.get(1)).getY()));
                        addBasePoint(measurementBase);
                        addDirectionPoint(measurementBase);
                    }
                }
            }

            // Each figure is dispatched by type; other types, including the measurement base, add
            // nothing in this pass.
            for(Object o : figures)
            {
                Figure f = (Figure) o;
                if(f.getFigureType() == FigureType.MultiLine) {
                    PolylineShape l = new PolylineShape();
                    l.setId(f.getReferenceId());

                    LineEditor le = new LineEditor(f);

                    ArrayList points = db.getPoints(f.getFigureNumber());
                    ArrayList path = new ArrayList();

                    for(Object p2 : points)
                    {
                        Point p = (Point) p2;
                        path.add(new PointF(p.getX(), p.getY()));
                    }

                    // If le.getCatalog() returns null, addPath draws a grey fallback path and
                    // writes no attribute record.
                    addPath(path, le.getCatalog(), le.getItems(), f.isMeasurementNotRequired());
                } else if(f.getFigureType() == FigureType.Symbol) {
                    ShapeGroup s = new ShapeGroup();
                    s.setId(f.getReferenceId());

                    SymbolDescription sd = new SymbolDescription(f);

                    ArrayList points = db.getPoints(f.getFigureNumber());

                    // The first stored point positions the symbol, and the figure angle is passed
                    // on for rotation.
                    addSymbol(new PointF(((Point) points.get(0)).getX(), ((Point) points.get(0)).getY()), f.getAngle(), sd.getSymbolDef(), sd.getAttributeItems(), f.isMeasurementNotRequired());

                } else if(f.getFigureType() == FigureType.Text) {
                    TextShape t = new TextShape();
                    t.setId(f.getReferenceId());

                    ArrayList points = db.getPoints(f.getFigureNumber());
                    addText(new PointF(((Point) points.get(0)).getX(), ((Point) points.get(0)).getY()), f.getAngle(), f.getValue());
                } else if(f.getFigureType() == FigureType.MeasurementLine) {

                    // The dimension is anchored to the base found in the first pass.
                    Dimension dim = new Dimension(null, measurementBase, f.getMeasurementDirection());

                    ArrayList points = db.getPoints(f.getFigureNumber());
                    PointF p = new PointF(((Point) points.get(0)).getX(), ((Point) points.get(0)).getY());
                    dim.setStart(p);
                    dim.setOffset(f.getDisplacement());

                    // Assign the label
                    dim.setLabel(f.getValue());
                    dim.setLabelOffsetX(f.getParallelValueDisplacement());
                    dim.setLabelOffsetY(f.getPerpendicularValueDisplacement());
                    dim.setLabelFixed(f.isMeasurementTextNotShown());

                    // Read the label point
                    if (points.size() >= 2) {
                        // With a second point, p becomes the label point and is what the add
                        // methods receive; otherwise p stays the start point.
                        p = new PointF(((Point) points.get(1)).getX(), ((Point) points.get(1)).getY());
                        dim.setLabelPoint(p);
                    }

                    // Incremented before any markup is built, so every element of this dimension
                    // shares the new index.
                    dimensionIndex++;

                    if (dim.getLabel().equals("")) {
                        dim.setLabel("0");
                    }

                    double labelValue = 0;
                    try {
                        labelValue = Math.abs(Double.valueOf(dim.getLabel()));
                    } catch (NumberFormatException e) {
                        // Label is not a plain number; the value stays 0
                    }

                    // isLabelFixed comes from isMeasurementTextNotShown; when it is set, no lines,
                    // path, arrows or text are added for this dimension.
                    if (!dim.isLabelFixed()) {
                        addDimensionLines(p, dim);
                        addDimensionPath(p, dim);
                        addDimensionArrows(p, dim);
                        TextTemplateInfo textTemplate = null;

                        // The dimension text template is looked up under "dimensiontext" only when
                        // a listener exists; with none, addDimensionText uses its default size.
                        if (AppLogic.getInstance().getListener() != null) {
                            textTemplate = (TextTemplateInfo) AppLogic.getInstance().getListener().getTextElements().get("dimensiontext");
                        }
                        addDimensionText(dim, textTemplate);
                    }
                }
            }
        }
    }

    /**
     * Layer order is paths, symbols, base and direction markers, dimension lines, dimension paths,
     * arrows, dimension texts, then free texts, so later layers paint over earlier ones. The
     * attribute records follow "</svg>", so the result is the svg element followed by that XML.
     * Before buildHeader has run, svgHeader is empty and the output has no opening svg tag.
     */
    public String buildSvg() {
        StringBuilder svg = new StringBuilder();

        svg.append(svgHeader);
        svg.append(svgDesc);

        for(Object o : paths) {
            String path = (String) o;
            svg.append(path);
        }

        for(Object o : symbols) {
            String symbol = (String) o;
            svg.append(symbol);
        }

        svg.append(basePoint);
        svg.append(directionPoint);

        for(Object o : dimensionLines) {
            String t = (String) o;
            svg.append(t);
        }
        for(Object o : dimensionPaths) {
            String t = (String) o;
            svg.append(t);
        }
        for(Object o : dimensionArrows) {
            String t = (String) o;
            svg.append(t);
        }
        for(Object o : dimensionTexts) {
            String t = (String) o;
            svg.append(t);
        }

        for(Object o : texts) {
            String t = (String) o;
            svg.append(t);
        }

        svg.append("</svg>");

        for(Object o : pathAttributes) {
            String t = (String) o;
            svg.append(t);
        }

        for(Object o : symbolAttributes) {
            String t = (String) o;
            svg.append(t);
        }

        return svg.toString();
    }

    /**
     * The viewBox width and height are maxX - minX and maxY - minY; with the defaults that is
     * 400000 by 300000.
     */
    public void buildHeader() {
        // View box spans the page bounds
        svgHeader = String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"105mm\" height=\"105mm\" viewBox=\"0 0 %1$s %2$s\">", maxX - minX, maxY - minY);
    }

    public void buildDesc() {
        // The four page bounds are stored in the desc element as gfieBox, in the order minX minY
        // maxX maxY.
        svgDesc = String.format("<desc xmlns=\"\">gfieBox=\"%1$s %2$s %3$s %4$s\"</desc>", minX, minY, maxX, maxY);
    }

    /**
     * The path data starts with M for the first point and joins the rest with L, using converted
     * coordinates. With a template, its name becomes GOSketch_ObjectType and stroke, width and
     * dashes come from it. Without one, a grey path of width 100 is drawn and no attribute record
     * is written.
     */
    public void addPath(ArrayList path, LineTemplateWrapper attrs, List attributes, boolean measurementNotRequired) {
        String id;

        boolean first = true;

        if (attrs != null) {
            // The first call for "path" returns "0", so a second id is drawn: the first templated
            // path becomes path1 and records "path" twice, and the next path gets path2.
            id = nextId("path");
            if (id.equals("0")) {
                id = nextId("path");
            }
            StringBuilder sb = new StringBuilder();
            sb.append("<path Revision=\"True\" ") ;
            sb.append("id=\"path") ;
            sb.append(id) ;
            sb.append("\" ") ;
            sb.append("GOSketch_ObjectType=\"") ;
            sb.append(attrs.getName()) ;
            sb.append("\" ") ;

            if (attrs.getColor() != null) {
                sb.append("stroke=\"") ;
                sb.append(attrs.getColor()) ;
                sb.append("\" ") ;
            }

            sb.append("stroke-width=\"") ;
            sb.append(attrs.getWidth()) ;
            sb.append("\" ") ;

            if (attrs.getDashes() != null) {
                sb.append("stroke-dasharray=\"") ;
                sb.append(attrs.getDashes()) ;
                sb.append("\" ") ;
            }

            sb.append("fill=\"none\" ") ;
            sb.append("d=\"") ;
            for(Object o : path)
            {
                PointF l = (PointF)o;

                if (first) {
                    sb.append("M ");
                    first = false;
                } else {
                    sb.append(" L ") ;
                }

                sb.append(toSvgX(l.x));
                sb.append(",");
                sb.append(toSvgY(l.y));
            }

            sb.append("\" ");

            // The flag is written as the literal text True or False.
            if (measurementNotRequired) {
                sb.append("IsMeasurementNotRequired=\"True");
            } else {
                sb.append("IsMeasurementNotRequired=\"False");
            }
            sb.append("\" ");

            sb.append("xmlns=\"http://www.w3.org/2000/svg\" />");

            paths.add(sb.toString());

            // Line attribute values
            if (attributes != null && attributes.size() != 0) {
                StringBuilder lineAttr = new StringBuilder();
                lineAttr.append("<Line LineExternalID=\"") ;
                lineAttr.append(attrs.getName()) ;
                lineAttr.append("\" ") ;
                lineAttr.append("SVGObjectExternalID=\"path") ;
                lineAttr.append(id) ;
                lineAttr.append("\">") ;

                for (Object o : attributes) {
                    LineAttributeField a = (LineAttributeField) o;
                    lineAttr.append("<Attribute AttributeExternalID=\"") ;
                    lineAttr.append(a.getAttributeName()) ;
                    lineAttr.append("\"") ;
                    lineAttr.append(" Value=\"") ;
                    lineAttr.append(escapeXml(a.getValue())) ;
                    lineAttr.append("\" />") ;
                }

                lineAttr.append("</Line>");

                pathAttributes.add(lineAttr.toString());
            }
        } else {
            // Unlike the template branch, a zero suffix is kept here, so a fallback path drawn
            // first gets the id path0.
            id = nextId("path");
            StringBuilder sb = new StringBuilder();
            sb.append("<path Revision=\"True\" ") ;
            sb.append("id=\"").append("path").append(id).append("\" ");
            sb.append("stroke=\"grey\" stroke-width=\"100\" ") ;
            sb.append("GOSketch_ObjectType=\"") ;
            sb.append("path") ;
            sb.append("\" ") ;
            sb.append("d=\"") ;

            for(Object o : path) {
                PointF pt = (PointF)o;
                if (first) {
                    sb.append("M ");
                    first = false;
                } else {
                    sb.append(" L ");
                }

                sb.append(toSvgX(pt.x));
                sb.append(",");
                sb.append(toSvgY(pt.y));
            }

            sb.append("\" ");

            if (measurementNotRequired) {
                sb.append(" IsMeasurementNotRequired=\"True");
            } else {
                sb.append(" IsMeasurementNotRequired=\"False");
            }
            sb.append("\" ");
            sb.append("xmlns=\"http://www.w3.org/2000/svg\" />");

            paths.add(sb.toString());
        }

    }

    /**
     * The template's SVG is parsed with PathParser. For each Group child, the raw text inside the
     * matching <g>...</g> span is copied into a new group that takes the node's stroke and fill,
     * is translated to the point and is rotated by the negated angle.
     */
    public void addSymbol(PointF point, float angle, SymbolTemplateWrapper template, List attributes, boolean measurementNotRequired) {
        // The cast truncates toward zero: 12.9 becomes 12, and any angle between -1 and 1 gives 0,
        // which leaves out the rotate.
        int angleI = (int) angle;
        if (template != null) {
            String id = "0";
            String name = "";

            StringBuilder sb = new StringBuilder();
            String symbolDef = template.getSvg();
            SvgRenderer renderer = new SvgRenderer();

            PathParser p = new PathParser(renderer, false);
            List<SvgNode> children = (List<SvgNode>) p.parse(symbolDef).getChildren();
            // Search position in the raw definition text. It moves past the next </g> (4
            // characters) after each group, so the n-th Group node is paired with the n-th <g span
            // found from that position.
            int groupStart = 0;

            for (SvgNode node : children) {
                if (node != null && node instanceof Group) {
                    name = template.getName();
                    // Each group draws its own id for the template name, so the first symbol named
                    // X gets X0 and the next X1; name and id keep the last group's values for the
                    // attribute record.
                    id = nextId(name);

                    groupStart = symbolDef.indexOf("<g", groupStart);
                    String content = AppUtils.extractBetween(symbolDef.substring(groupStart), "<g", "</g>");
                    groupStart = symbolDef.indexOf("</g>", groupStart) + 4;
                    content = AppUtils.extractBetween(content, ">", "");
                    content = content.substring(1);                 // Skip first > char

                    // Append symbol def
                    sb.append("<g id=\"") ;
                    sb.append(name) ;
                    sb.append(id) ;
                    sb.append("\" ") ;
                    sb.append("stroke=\"") ;
                    sb.append(node.getStyle().getStroke()) ;
                    sb.append("\" ") ;
                    sb.append("fill=\"") ;
                    sb.append(node.getStyle().getFill()) ;
                    sb.append("\" ") ;
                    sb.append("Revision=\"True\" ") ;
                    sb.append("GOSketch_ObjectType=\"") ;
                    sb.append(name) ;
                    sb.append("\" ") ;
                    sb.append("transform=\"translate(") ;
                    sb.append(toSvgX(point.x)) ;
                    sb.append(",") ;
                    sb.append(toSvgY(point.y));
                    sb.append(")");

                    if (angleI != 0) {
                        sb.append(" rotate(") ;
                        sb.append(-angleI);
                        sb.append(")");
                    }

                    sb.append("\">");
                    sb.append(content);
                    sb.append("</g>");
                }
            }

            // All groups of one symbol make up a single entry in symbols.
            symbols.add(sb.toString());

            // Symbol attribute values
            if (attributes != null && attributes.size() != 0) {
                StringBuilder symbolAttr = new StringBuilder();
                symbolAttr.append("<Symbol SymbolExternalID=\"") ;
                symbolAttr.append(name) ;
                symbolAttr.append("\" ") ;
                symbolAttr.append("SVGObjectExternalID=\"") ;
                symbolAttr.append(name).append(id);
                symbolAttr.append("\" ");

                if (measurementNotRequired) {
                    symbolAttr.append(" IsMeasurementNotRequired=\"True");
                } else {
                    symbolAttr.append(" IsMeasurementNotRequired=\"False");
                }

                symbolAttr.append("\">");

                for (Object o : attributes) {
                    SymbolAttributeItem a = (SymbolAttributeItem) o;

                    symbolAttr.append("<Attribute AttributeExternalID=\"") ;
                    symbolAttr.append(a.resolveAttributes()) ;
                    symbolAttr.append("\"") ;
                    symbolAttr.append(" Value=\"") ;
                    symbolAttr.append(escapeXml(a.getValue())) ;
                    symbolAttr.append("\" />") ;
                }

                symbolAttr.append("</Symbol>");

                symbolAttributes.add(symbolAttr.toString());
            }

        } else {
            // Without a template, a grey circle of radius 100 is drawn at the point, with ids
            // symbol0, symbol1 and so on.
            StringBuilder sb = new StringBuilder();
            String id = nextId("symbol");

            sb.append("<g id=\"") ;
            sb.append("symbol") ;
            sb.append(id) ;
            sb.append("\" ") ;
            sb.append("Revision=\"True\" ") ;
            sb.append("GOSketch_ObjectType=\"") ;
            sb.append("symbol") ;
            sb.append("\" ") ;
            sb.append("transform=\"translate(") ;
            sb.append(toSvgX(point.x)) ;
            sb.append(",") ;
            sb.append(toSvgY(point.y));
            sb.append(")");
            sb.append("\">");
            sb.append("<circle r=\"100\" x=\"0\" y=\"0\" stroke=\"grey\" stroke-width=\"100\" />");
            sb.append("</g>");

            symbols.add(sb.toString());
        }
    }

    /**
     * Draws a stub from the base start to a point one SVG unit to its right, with the fixed id
     * BPbase1; the coordinates in the d data are separated by spaces.
     */
    public void addBasePoint(Marker measurementBase) {
        StringBuilder sb = new StringBuilder();
        sb.append("<path Revision=\"True\" id=\"BPbase1\" ") ;
        sb.append("GOSketch_ObjectType=\"BPbase\" ") ;
        sb.append("stroke=\"black\" ") ;
        sb.append("stroke-width=\"1\" ") ;
        sb.append("stroke-dasharray=\"none\" ") ;
        sb.append("fill=\"none\"") ;
        sb.append(" d=\"M ") ;
        sb.append(toSvgX(measurementBase.getStart().x)) ;
        sb.append(" ") ;
        sb.append(toSvgY(measurementBase.getStart().y)) ;
        sb.append(" ") ;
        sb.append(toSvgX(measurementBase.getStart().x)+1) ;
        sb.append(" ") ;
        sb.append(toSvgY(measurementBase.getStart().y)) ;
        sb.append("\" ") ;
        sb.append("xmlns=\"http://www.w3.org/2000/svg\" BPid=\"1\" />") ;
        basePoint = sb.toString();
    }

    /**
     * Same stub as the base point but at the base end, with the fixed id BPdirection1.
     */
    public void addDirectionPoint(Marker measurementBase) {
        StringBuilder sb = new StringBuilder();
        sb.append("<path Revision=\"True\" id=\"BPdirection1\" ") ;
        sb.append("GOSketch_ObjectType=\"BPdirection\" ") ;
        sb.append("stroke=\"black\" ") ;
        sb.append("stroke-width=\"1\" ") ;
        sb.append("stroke-dasharray=\"none\" ") ;
        sb.append("fill=\"none\"") ;
        sb.append(" d=\"M ") ;
        sb.append(toSvgX(measurementBase.getEnd().x)) ;
        sb.append(" ") ;
        sb.append(toSvgY(measurementBase.getEnd().y)) ;
        sb.append(" ") ;
        sb.append(toSvgX(measurementBase.getEnd().x)+1) ;
        sb.append(" ") ;
        sb.append(toSvgY(measurementBase.getEnd().y)) ;
        sb.append("\" ") ;
        sb.append("xmlns=\"http://www.w3.org/2000/svg\" BPid=\"1\" />") ;
        directionPoint = sb.toString() ;
    }

    /**
     * Adds two dashed gray helper lines: one from the computed label point to the anchor's start,
     * the other from the dimension's end to its start, with ids dimline_1_N and dimline_2_N where
     * N is dimensionIndex.
     */
    public void addDimensionLines(PointF position, Dimension d) {
        StringBuilder dimLine = new StringBuilder();
        PointF labelPoint = d.computeLabelPoint();

        PointF sp = d.getAnchor().getStart();

        PointF ep2 = d.getEnd();

        PointF sp2 = d.getStart();

        dimLine.append("<path Revision=\"True\" id=\"").append("dimline_1_").append(dimensionIndex).append("\" ");
        dimLine.append("GOSketch_ObjectType=\"BPDimension\" ");
        dimLine.append("stroke=\"gray\" ");
        dimLine.append("stroke-dasharray=\"2,2\" ");
        dimLine.append("stroke-width=\"1\" ");
        dimLine.append("fill=\"none\" ");
        dimLine.append("d=\"");
        dimLine.append("M ").append(toSvgX(labelPoint.x)).append(",").append(toSvgY(labelPoint.y));
        dimLine.append(" L ").append(toSvgX(sp.x)).append(",").append(toSvgY(sp.y));
        dimLine.append("\" ");
        dimLine.append("xmlns=\"http://www.w3.org/2000/svg\" BPid=\"1\" />");

        dimensionLines.add(dimLine.toString());

        StringBuilder dim2Line = new StringBuilder();
        dim2Line.append("<path Revision=\"True\" id=\"").append("dimline_2_").append(dimensionIndex).append("\" ");
        dim2Line.append("GOSketch_ObjectType=\"BPDimension\" ");
        dim2Line.append("stroke=\"gray\" ");
        dim2Line.append("stroke-dasharray=\"2,2\" ");
        dim2Line.append("stroke-width=\"1\" ");
        dim2Line.append("fill=\"none\" ");
        dim2Line.append("d=\"");
        dim2Line.append("M ").append(toSvgX(ep2.x)).append(",").append(toSvgY(ep2.y));
        dim2Line.append(" L ").append(toSvgX(sp2.x)).append(",").append(toSvgY(sp2.y));
        dim2Line.append("\" ");
        dim2Line.append("xmlns=\"http://www.w3.org/2000/svg\" BPid=\"1\" />");

        dimensionLines.add(dim2Line.toString());
    }

    /**
     * Adds a solid line from the computed label point to the dimension end; parallel measurements
     * are blue with NPMdirection "e", all others red with "l".
     */
    public void addDimensionPath(PointF position, Dimension d) {
        StringBuilder dp = new StringBuilder();
        float sx, sy, ex, ey;
        String col;
        String dir;
        PointF labelPoint = d.computeLabelPoint();

        PointF ep = d.getEnd();

        if (d.getOrientation() == MeasurementDirection.Parallel) {
            col = "blue";
            dir = "e";
        } else {
            col = "red";
            dir = "l";
        }

        dp.append("<path Revision=\"True\" id=\"") ;
        dp.append("dimpath").append(dimensionIndex) ;
        dp.append("\" ") ;
        dp.append("GOSketch_ObjectType=\"BPDimension\" ") ;
        dp.append("stroke=\"") ;
        dp.append(col) ;
        dp.append("\" ") ;
        dp.append("stroke-width=\"1\" ") ;
        dp.append("fill=\"none\" ") ;
        dp.append("d=\"") ;

        sx = toSvgX(labelPoint.x) ;
        sy = toSvgY(labelPoint.y) ;
        ex = toSvgX(ep.x) ;
        ey = toSvgY(ep.y) ;

        dp.append("M ").append(sx).append(",").append(sy).append(" L ").append(ex).append(",").append(ey);
        dp.append("\" ");
        dp.append("NPMdirection=\"").append(dir).append("\" ");
        dp.append("xmlns=\"http://www.w3.org/2000/svg\" BPid=\"1\" />");

        dimensionPaths.add(dp.toString());
    }

    public void addDimensionArrows(PointF position, Dimension d) {
        StringBuilder a1 = new StringBuilder();
        StringBuilder a2 = new StringBuilder();
        String col;
        float dx1;
        float dx2;
        float dy1;
        float dy2;
        PointF labelPoint = d.computeLabelPoint();

        PointF ep = d.getEnd();

        // Vector of the dimension in SVG coordinates
        float vx = toSvgX(ep.x) - toSvgX(labelPoint.x);
        // vx runs from the label point to the end, but vy is taken from the end to the label
        // point, both in SVG units.
        float vy = toSvgY(labelPoint.y) - toSvgY(ep.y);

        // The same vector yields the two corners of an arrow head, one for each side, chosen by
        // the last argument 1 or -1.
        dx1 = AppUtils.computeOffset("X", vx, vy, 250.0, 400.0, 1);
        dy1 = AppUtils.computeOffset("Y", vx, vy, 250.0, 400.0, 1);
        dx2 = AppUtils.computeOffset("X", vx, vy, 250.0, 400.0, -1);
        dy2 = AppUtils.computeOffset("Y", vx, vy, 250.0, 400.0, -1);


        if (d.getOrientation() == MeasurementDirection.Parallel) {
            col = "blue";
        } else {
            col = "red";
        }

        a1.append("<path Revision=\"True\" id=\"") ;
        a1.append("dimbeginarrow").append(dimensionIndex) ;
        a1.append("\" ") ;
        a1.append("GOSketch_ObjectType=\"BPDimension\" ") ;
        a1.append("stroke=\"") ;
        a1.append(col) ;
        a1.append("\" ") ;
        a1.append("stroke-width=\"1\" ") ;
        a1.append("fill=\"none\" ") ;
        a1.append("d=\"") ;
        a1.append("M ").append(toSvgX(labelPoint.x)).append(",").append(toSvgY(labelPoint.y)).append(" ") ;
        // The begin arrow is a closed triangle from the label point to both offset corners and
        // back. The end arrow subtracts the same offsets at the end point, so its head is
        // mirrored.
        a1.append("L ").append(toSvgX(labelPoint.x) + dx1).append(",").append(toSvgY(labelPoint.y)+dy1).append(" ");
        a1.append("L ").append(toSvgX(labelPoint.x) + dx2).append(",").append(toSvgY(labelPoint.y)+dy2).append(" ");
        a1.append("L ").append(toSvgX(labelPoint.x)).append(",").append(toSvgY(labelPoint.y));
        a1.append("\" ") ;
        a1.append("NPMdirection=\"l\" ");
        a1.append("xmlns=\"http://www.w3.org/2000/svg\" BPid=\"1\" />");

        dimensionArrows.add(a1.toString());

        a2.append("<path Revision=\"True\" id=\"") ;
        a2.append("dimendarrow").append(dimensionIndex) ;
        a2.append("\" ") ;
        a2.append("GOSketch_ObjectType=\"BPDimension\" ") ;
        a2.append("stroke=\"") ;
        a2.append(col) ;
        a2.append("\" ") ;
        a2.append("stroke-width=\"1\" ") ;
        a2.append("fill=\"none\" ") ;
        a2.append("d=\"") ;

        a2.append("M ").append(toSvgX(ep.x)).append(",").append(toSvgY(ep.y)).append(" ") ;
        a2.append("L ").append(toSvgX(ep.x) - dx1).append(",").append(toSvgY(ep.y)-dy1).append(" ");
        a2.append("L ").append(toSvgX(ep.x) - dx2).append(",").append(toSvgY(ep.y)-dy2).append(" ");
        a2.append("L ").append(toSvgX(ep.x)).append(",").append(toSvgY(ep.y));
        a2.append("\" ") ;
        a2.append("NPMdirection=\"l\" ");
        a2.append("xmlns=\"http://www.w3.org/2000/svg\" BPid=\"1\" />");

        dimensionArrows.add(a2.toString());
    }

    public void addDimensionText(Dimension d, TextTemplateInfo template) {
        String col;

        // Rotate the text
        float dx = -(d.getEnd().x - d.computeLabelPoint().x);
        float dy = d.getEnd().y - d.computeLabelPoint().y;

        // Keep the text upright
        if (dy < 0) {
            // After this flip dy is never negative, so the angle computed below stays within -90
            // to 90 degrees.
            dx = -dx;
            dy = -dy;
        }

        // The arguments are in (dx, dy) order. For example, an end 10 units right of the label
        // point gives dx = -10 and dy = 0, so -atan2(-10, 0) = π/2, which becomes 90 degrees.
        double angle = -Math.atan2(dx, dy);
        angle = (angle * 180) / Math.PI;

        // The text is placed at the converted label anchor and rotated about that same point.
        PointF anchor = d.computeLabelAnchorWorld();

        float tx = toSvgX(anchor.x);
        float ty = toSvgY(anchor.y);

        if (d.getOrientation() == MeasurementDirection.Parallel) {
            col = "blue";
        } else {
            col = "red";
        }

        // The font size is 800 unless a template supplies one.
        int size = 800;

        if (template != null) {
            size = template.getSize();
        }

        StringBuilder dt = new StringBuilder();
        dt.append("<text Revision=\"True\" id=\"").append("dimtext").append(dimensionIndex).append("\" ");
        dt.append("GOSketch_ObjectType=\"BPDimension\" xml:space=\"preserve\" ");
        dt.append("font-family=\"Arial\" font-size=\"").append(size).append("\" ");
        dt.append("fill=\"").append(col).append("\" ");
        dt.append("text-anchor=\"middle\" ");
        dt.append("x=\"").append(tx).append("\" y=\"").append(ty).append("\" ");
        dt.append("transform=\"rotate(").append(angle).append(",").append(tx).append(",").append(ty).append(")\" ");
        dt.append("NPMdirection=\"l\" ");
        dt.append("xmlns=\"http://www.w3.org/2000/svg\"");

        dt.append(" BPid=\"1\">").append(d.getLabel()).append("</text>");

        dimensionTexts.add(dt.toString());
    }

    /**
     * Free text gets ids text0, text1 and so on from textIndex, a fixed font size of 1000, and a
     * rotation by the negated figure angle about its own position.
     */
    public void addText(PointF position, float angle, String text) {
        float tx, ty;

        tx = toSvgX(position.x);
        ty = toSvgY(position.y);

        StringBuilder textStr = new StringBuilder();

        textStr.append("<text Revision=\"True\" id=\"");
        textStr.append("text").append(textIndex++);
        textStr.append("\" ");

        textStr.append("xml:space=\"preserve\" ");
        textStr.append("font-family=\"Arial\" ");
        textStr.append("font-size=\"1000\" ");
        textStr.append("fill=\"black\" ");
        textStr.append("text-anchor=\"middle\" ");
        textStr.append("x=\"").append(tx).append("\" ");
        textStr.append("y=\"").append(ty).append("\" ");
        textStr.append("transform=\"rotate(");
        textStr.append(-angle).append(",");
        textStr.append(tx).append(",").append(ty);
        textStr.append(")\" ");

        textStr.append("xmlns=\"http://www.w3.org/2000/svg\">");
        textStr.append(text == null ? null : escapeXml(text));
        textStr.append("</text>");

        texts.add(textStr.toString());
    }

    /**
     * & is replaced first so the entities added by the later replacements are not escaped again;
     * for example, a<b&c becomes a&lt;b&amp;c.
     */
    private String escapeXml(String xml) {
        xml = xml.replace("&", "&amp;");
        xml = xml.replace("\"", "&quot;");
        xml = xml.replace("<", "&lt;");
        xml = xml.replace(">", "&gt;");

        return xml;
    }

    /**
     * X is converted against minX and Y against maxY through AppUtils, so every coordinate depends
     * on the bounds set in the constructor.
     */
    private float toSvgX(float v) {
        return (float) AppUtils.convertCoordinate(v, minX, nl.nornemex.gomapforms.common.MeasurementDirection.AppToWindows);
    }

    private float toSvgY(float v) {
        return (float) AppUtils.revertCoordinate(v, maxY, nl.nornemex.gomapforms.common.MeasurementDirection.AppToWindows);
    }

    // Returns how often this name was handed out before, then records it
    private String nextId(String name) {
        int id = 0;

        // This scans every name recorded so far. For example, after nextId("path") has been called
        // twice, the third call returns "2" while a call for "symbol" still returns "0".
        for(Object o : symbolIds)
        {
            String s = (String) o;
            if (s.equals(name)) id++;
        }

        symbolIds.add(name);

        return String.valueOf(id);
    }

}
