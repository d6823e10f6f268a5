package nl.nornemex.freedrawing.api;

/**
 * Wizard settings: requested rows (floors) and columns (strings), their maxima, and whether each
 * request is valid.
 */
public class Bounds {
	
    public boolean rowsValid;

    public  boolean columnsValid;

    public int rows;

    public int columns;

    public int maxRows;

    public int maxColumns;
}
