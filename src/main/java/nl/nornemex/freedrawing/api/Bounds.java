package nl.nornemex.freedrawing.api;

/**
 * Mutable rectangle with per-axis snap flags; no ordering of the edges is enforced.
 */
public class Bounds {
	
    public boolean snapX;

    public  boolean snapY;

    public int left;

    public int top;

    public int right;

    public int bottom;
}
