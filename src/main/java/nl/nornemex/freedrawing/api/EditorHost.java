package nl.nornemex.freedrawing.api;

import java.util.HashMap;
import java.util.Map;

import nl.nornemex.sketch.SvgPaint;

/**
 * Supplies layers, symbols, paints, fonts and page settings; the maps and arrays are untyped.
 */
public interface EditorHost {

    String[] getLayerNames();

    SymbolShape getSymbol(String layerName);

	String[] getSymbolNames();

	SvgPaint getStrokePaint(String paint);

	SvgPaint getFillPaint(String fillPaint);

	String[] getStyleNames();

	String[] getFontNames();
	
	HashMap getSymbolMap();
	
	HashMap getPatternMap();

    float getPaperWidth();

    float getPaperHeight();

    String getHeaderText();

    String getFooterText();

    Map getProperties();
}
