/*
 * Pairs an android.graphics.Path with its SvgPaint in public, reassignable fields.
 */
package nl.nornemex.sketch;

import android.graphics.Path;

public class PathHolder {
	public Path path;
	public SvgPaint pathInfo;
	
	public PathHolder(Path path, SvgPaint pathInfo) {
		this.path = path;
		this.pathInfo = pathInfo;
	}
}
