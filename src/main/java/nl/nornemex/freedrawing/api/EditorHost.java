/*
 * Supplies the editor's symbols, line and text paints with their name lists, style maps and page
 * size. It also finds keys for dimension and text styles.
 */
package nl.nornemex.freedrawing.api;

import java.util.HashMap;
import java.util.Map;

import nl.nornemex.sketch.SvgPaint;

public interface EditorHost {

    String[] getSymbolTypes();

    SymbolShape getSymbol(String key);

	String[] getSymbolNames();

	SvgPaint getLinePaint(String key);

	SvgPaint getTextPaint(String key);

	String[] getLineNames();

	String[] getTextNames();
	
	HashMap getSymbolMap();
	
	HashMap getTextStyles();

    float getPageWidth();

    float getPageHeight();

    String findDimensionTextKey();

    String findTextStyleKey();

    Map getStyles();
}
