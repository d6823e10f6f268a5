/*
 * Holds, for its owning command, one polyline, a point index within it and a flag.
 */
package nl.nornemex.draw.edit;

import nl.nornemex.draw.figures.PolylineShape;

class VertexRef {
	final VertexInsertCommand owner;
	public boolean inserted;
	public PolylineShape shape;
	public int index;
	VertexRef(VertexInsertCommand owner) { this.owner = owner; }
}
