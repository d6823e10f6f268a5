package nl.nornemex.freedrawing.editor;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.DrawingTemplate;
import nl.nornemex.freedrawing.api.EditorHost;
import nl.nornemex.freedrawing.api.SymbolShape;
import nl.nornemex.freedrawing.renderer.ElementConverter;
import nl.nornemex.freedrawing.renderer.ShapePath;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.DatabaseManager;
import nl.nornemex.gomapforms.logic.DrawingTemplateData;
import nl.nornemex.gomapforms.logic.LineTemplateWrapper;
import nl.nornemex.gomapforms.logic.SymbolTemplateWrapper;
import nl.nornemex.gomapforms.logic.TextTemplateInfo;
import nl.nornemex.sketch.ColorParser;
import nl.nornemex.sketch.PathParser;
import nl.nornemex.sketch.SvgPaint;

/**
 * StyleCache — resolves the symbol shapes, line paints and text paints of a drawing template.
 *
 * Shapes and paints defined by the template are built once and cached by key;
 * keys the template does not define get a default.
 *
 * It implements the EditorHost role interface.
 */
public class StyleCache implements EditorHost {

    /** The visual style description for a drawing type */
    private DrawingTemplateData settings;

    /** Fallback line paint for keys without a cached paint. */
    private SvgPaint defaultPaint;

    @Override
    public Map getStyles() {
        return getLineMap();
    }

    /** Maps symbol keys to parsed SVG symbol shapes */
    private HashMap symbols = new HashMap();
    /** Maps line keys to paints */
    private HashMap linePaints = new HashMap();
    /** Maps text keys to paints */
    private HashMap textPaints = new HashMap();

    /**
     * Loads every symbol, line and text style of the session's template up front, so later lookups
     * are plain map reads.
     */
    public StyleCache() {
        settings = AppLogic.getInstance().getListener();
        loadAll();
    }

    /**
     * With a null id no template is read: settings stays null and the three caches stay empty.
     */
    public StyleCache(String drawingTypeId) {
        FormDao db = DatabaseManager.getInstance().getDatabase();
        if (drawingTypeId != null) {
            DrawingTemplate templateRec = db.findDrawingTemplate(drawingTypeId);
            settings = new DrawingTemplateData(templateRec);
            loadAll();
        }
    }

    private void loadAll() {
        loadSymbols();
        loadLinePaints();
        loadTextPaints();
    }

    /**
     * Each symbol gets its own converter and parser, so parsed shapes share no state. The result
     * is cached under the template's symbol key.
     */
    private void loadSymbols() {
        for (String symKey : (Set<String>) settings.getSymbolElements().keySet()) {
            SymbolTemplateWrapper symbol = (SymbolTemplateWrapper) settings.getSymbolElements().get(symKey);
            String svgDef = symbol.getSvg();
            ElementConverter conv = new ElementConverter();
            PathParser parser = new PathParser(conv, true);
            parser.visit(parser.parse(svgDef));
            symbols.put(symKey, conv.getCanvas());
        }
    }

    private void loadLinePaints() {
        for (String lineKey : (Set<String>) settings.getLineElements().keySet()) {
            LineTemplateWrapper lineTemplate = (LineTemplateWrapper) settings.getLineElements().get(lineKey);
            SvgPaint p = buildLinePaint(lineTemplate);
            linePaints.put(lineKey, p);
        }
    }

    /**
     * The dash string holds "dash,gap", e.g. "4,2" gives the pattern {4, 2} with phase 0. Null or
     * "none" gives a solid line; SvgPaint.parseDashes reads the values.
     */
    private SvgPaint buildLinePaint(LineTemplateWrapper lineTemplate) {
        SvgPaint p = new SvgPaint();
        p.setStyle(Paint.Style.STROKE);
        if ((lineTemplate.getDashes() != null) && !lineTemplate.getDashes().equals("none")) {
            float[] values = SvgPaint.parseDashes(lineTemplate.getDashes());
            p.setDashLength(values[0]);
            p.setDashGap(values[1]);
            DashPathEffect effect = new DashPathEffect(new float[]{values[0], values[1]}, 0);
            p.setPathEffect(effect);
        }
        p.setStrokeWidth(lineTemplate.getWidth());
        p.setColor(ColorParser.parseColor(lineTemplate.getColor()));
        return p;
    }

    /**
     * Only the size comes from the template. Centered alignment places the text around its anchor
     * x.
     */
    private void loadTextPaints() {
        for (String textKey : (Set<String>) settings.getTextElements().keySet()) {
            TextTemplateInfo text = (TextTemplateInfo) settings.getTextElements().get(textKey);
            SvgPaint p = new SvgPaint();
            p.setStyle(Paint.Style.STROKE);
            p.setTextSize(text.getSize());
            p.setTextAlign(Paint.Align.CENTER);
            textPaints.put(textKey, p);
        }
    }

    @Override
    public String[] getSymbolNames() {
        return settings.getSymbolNames();
    }

    @Override
    public String[] getSymbolTypes() {
        return settings.getSymbolKeys();
    }

    public HashMap getLineMap() {
        return settings.getLineElements();
    }

    @Override
    public String[] getLineNames() {
        return settings.getLineNames();
    }

    @Override
    public String[] getTextNames() {
        return settings.getLineKeys();
    }

    @Override
    public HashMap getSymbolMap() {
        return settings.getSymbolElements();
    }

    @Override
    public HashMap getTextStyles() {
        return settings.getTextElements();
    }

    @Override
    public float getPageWidth() {
        return settings.getDrawingType();
    }

    @Override
    public float getPageHeight() {
        return settings.getDrawingType();
    }

    /**
     * The key is not used. Each call returns a new paint, so a caller may change it without
     * affecting others.
     */
    public SvgPaint createDefaultPaint(String symbolKey) {
        SvgPaint colorPaint = new SvgPaint();
        colorPaint.setColor(Color.GREEN);
        colorPaint.setStrokeWidth(1);
        colorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        return (SvgPaint) colorPaint;
    }

    @Override
    public SymbolShape getSymbol(String key) {
        // Unknown keys get a new placeholder on every call. It is not cached.
        ShapePath symbol = (ShapePath) symbols.get(key);
        if (symbol == null) {
            // Placeholder symbol for keys the template does not define
            symbol = new ShapePath();
            symbol.addLine(10.0f, 10.0f, -5.0f, -5.0f, null);
            symbol.addCircle(-5.0f, -5.0f, 5.0f, null);
            symbol.addArc(-10.0f, -10.0f, 10.0f, 10.0f, 0.0f, 180.0f, false, this.createDefaultPaint(null));
        }
        return symbol;
    }

    @Override
    public SvgPaint getLinePaint(String key) {
        // Paints built here are not stored in linePaints, so the template lookup runs again on
        // each miss. Keys without a template get the shared defaultPaint, so changing it affects
        // every key that falls back.
        SvgPaint paint = (SvgPaint) this.linePaints.get(key);
        if (paint == null) {
            // Build the paint from the line template for this key, else use a thin grey default
            LineTemplateWrapper lineTemplate = new LineTemplateWrapper(key);
            if (lineTemplate.getTemplate() != null) {
                paint = buildLinePaint(lineTemplate);
            }

            // The grey fallback is built once and reused for every later miss.
            if (this.defaultPaint == null) {
                this.defaultPaint = new SvgPaint();
                this.defaultPaint.setColor(Color.GRAY);
                this.defaultPaint.setStrokeWidth(0.25f);
                this.defaultPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }

            if (paint == null) {
                paint = this.defaultPaint;
            }
        }

        return paint;
    }

    @Override
    public SvgPaint getTextPaint(String key) {
        // Unknown keys get a new green paint on every call. It is not cached.
        SvgPaint paint = (SvgPaint) this.textPaints.get(key);
        if (paint == null) {
            paint = new SvgPaint();
            paint.setColor(Color.GREEN);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(5);
            paint.setStyle(Paint.Style.STROKE);
        }

        return paint;
    }

    /**
     * Returns the first visible text key whose text is not "dimensiontext" (case ignored), or
     * null. HashMap order decides which key wins when several match.
     */
    @Override
    public String findTextStyleKey() {
        for (Iterator iter = getTextStyles().keySet().iterator(); iter.hasNext(); ) {
            String foundKey = (String) iter.next();
            TextTemplateInfo info = (TextTemplateInfo) getTextStyles().get(foundKey);
            if (info.isVisible() && !info.getText().equalsIgnoreCase("dimensiontext")) {
                return foundKey;
            }
        }
        return null;
    }

    /**
     * Returns the first visible text key whose text is "dimensiontext" (case ignored), or null.
     * HashMap order decides ties.
     */
    @Override
    public String findDimensionTextKey() {
        for (Iterator iter = getTextStyles().keySet().iterator(); iter.hasNext(); ) {
            String foundKey = (String) iter.next();
            TextTemplateInfo info = (TextTemplateInfo) getTextStyles().get(foundKey);
            if (info.isVisible() && info.getText().equalsIgnoreCase("dimensiontext")) {
                return foundKey;
            }
        }
        return null;
    }
}
