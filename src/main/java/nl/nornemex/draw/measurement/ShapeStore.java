package nl.nornemex.draw.measurement;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.geo.ProjectionResult;

public class ShapeStore {

	private List shapes = new ArrayList();

		/**
	 * Verwijder alle figuren uit de lijst
	 */
	public void clear() {
		shapes.clear();
	}

	/**
	 * Voeg punt toe aan lijst
	 */
	public void addPoint(PointF p, Object reference, SelectionState figure) {
		// Throws an Error rather than an exception, so a catch (Exception) block will not handle a
		// null point.
		if (p == null)
			throw new InternalError("point == null");
		MeasurementSelection pt = new MeasurementSelection();
		pt.setOrigin(p);
		pt.setSpace(CoordinateSpace.Point);
		pt.setValue(reference);
		pt.setMode(figure);
		shapes.add(pt);
	}

	/**
	 * Voeg lijntje toe aan lijst
	 */
	public void addLine(PointF p1, PointF p2, boolean visible,
			Object reference, SelectionState figure) {
		MeasurementSelection ln = new MeasurementSelection();
		ln.setStart(p1);
		ln.setEnd(p2);
		ln.setVisible(visible);
		ln.setSpace(CoordinateSpace.Line);
		ln.setValue(reference);
		ln.setMode(figure);
		shapes.add(ln);
	}

	/**
	 * Voeg dummy object toe dat 'alles' bedekt in de opgegeven ruimte
	 */
	public void addWorld(Object reference, SelectionState figure) {
		MeasurementSelection m = new MeasurementSelection();
		m.setSpace(CoordinateSpace.World);
		m.setValue(reference);
		m.setMode(figure);

		shapes.add(m);
	}

	/**
	 * Zoek dichtsbijzijnde figuur in lijst op punt binnen opgegeven straal
	 */
	public MeasurementSelection findNearest(PointF tapPoint, float tolerance) {
		MeasurementSelection nearest = null;
		MeasurementSelection last = null;

		// Items are checked in insertion order and the tolerance shrinks on each hit, so a later
		// item wins only when strictly closer; on a tie the earlier one is kept.
		for (MeasurementSelection s : (List<MeasurementSelection>) shapes) {
			switch (s.getSpace()) {

			case Point:

				float d = GeometryUtils.distance(tapPoint, s.getOrigin());
				if (d < tolerance) {

					// return closest item within range limits
					tolerance = d;
					nearest = s;

					// The offset is set on every item that was best at some point in the loop, not
					// only on the one returned.
					s.setOffset(d);
				}

				break;

			case Line:

				// project the point onto the path segment
				ProjectionResult pr = GeometryUtils.projectOntoSegment(tapPoint,
						s.getStart(), s.getEnd());

				// A visible line matches only when the projection lands inside the segment; a
				// hidden line is matched by its distance to the segment.
				if (s.isVisible() && pr.onSegment) {
					if (pr.projectionDistance < tolerance) {

						// return closest item within range limits
						tolerance = pr.projectionDistance;
						nearest = s;

						s.setOffset(pr.projectionDistance);
					}
				} else if (!s.isVisible() && pr.segmentDistance < tolerance) {

					// return closest item within range limits
					tolerance = pr.segmentDistance;
					nearest = s;

					s.setOffset(pr.segmentDistance);
				}

				break;

			case World:
				// Only the last World item is kept, so earlier World items are never returned.
				last = s;
				break;
			}
		}

		// fall back to the last world item
		if (nearest == null && last != null) {
			// The World fallback covers everything, so it reports an offset of 0.
			last.setOffset(0);
			nearest = last;
		}

		return nearest;
	}

}
