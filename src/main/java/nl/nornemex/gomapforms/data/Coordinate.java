package nl.nornemex.gomapforms.data;

/**
 * This class models a coordinate in the RD (Rijksdriehoekstelsel) system.
 */
public class Coordinate {
	public double x = 0.0;
	public double y = 0.0;

	public Coordinate() {
	}

	public Coordinate(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return "Coordinate: [" + x + "," + y + "]";
	}

	/**
	 * Creates a Coordinate (RD) object for the given position using a fixed height of 43.0. If approximate is true, a
	 * polynomial approximation is used instead of the full conversion.
	 */
	public static final Coordinate fromLatLon(double lat, double lon, boolean approximate) {
		// The fixed height only affects the full conversion, because the approximate path ignores
		// it.
		return fromLatLonHeight(lat, lon, 43.0, approximate);
	}

	/**
	 * Creates a Coordinate (RD) object for the given position and height. If approximate is true, the height is ignored
	 * and a polynomial approximation is used instead of the full conversion.
	 */
	public static final Coordinate fromLatLonHeight(double lat, double lon, double height, boolean approximate) {
		if (approximate) {
			return latLonToRd(lat, lon);
		} else {
			// One-element arrays act as output parameters for the converter.
			double[] X = new double[1];
			double[] Y = new double[1];
			double[] Z = new double[1];
			int err = nl.nornemex.geo.RdNapConverter.etrs89ToRdNap(lat, lon, height, X, Y, Z);
			// A nonzero code is only logged. The result is still built from X and Y, which stay
			// 0.0 if the converter wrote nothing.
			if (err != 0) {
				System.err.println("Could not accurately convert ETRS89 to RD and NAP (code " + err + ")");
			}
			return new Coordinate(X[0], Y[0]);
		}
	}

	/**
	 * This method converts the latitude (lat) and longitude (lon) to an X/Y pair in the RD reference system (Rijksdriehoeksstelsel) used in The Netherlands.
	 */
	public static Coordinate latLonToRd(double lat, double lon) {
		/*
		 * Reference WGS84/ETRS89 latitude and longitude for the center of the Dutch RD coordinate system (Amersfoort)
		 */
		final double f0 = 52.1551744;
		final double l0 = 5.38720621;
		/*
		 * Reference X/Y coordinates for the center of the Dutch RD coordinate system (Amersfoort)
		 */
		final double x0 = 155000.00;
		final double y0 = 463000.00;
		/*
		 * Exponents and coefficients for X, summed as f * (0.36 * (lat - f0))^p1 * (0.36 * (lon - l0))^p2
		 */
		final int[] xp1 = { 0, 1, 2, 0, 1, 3, 1, 0, 2 };
		final int[] xp2 = { 1, 1, 1, 3, 0, 1, 3, 2, 3 };
		final double[] xf = { 190094.9, -11832.2, -114.221, -32.391, -0.705, -2.340, -0.608, -0.008, 0.148 };

		final int[] yp1 = { 1, 0, 2, 1, 3, 0, 2, 1, 0, 1 };
		final int[] yp2 = { 0, 2, 0, 2, 0, 1, 2, 1, 4, 4 };
		final double[] yf = { 309056.5, 3638.893, 73.077, -157.894, 59.788, 0.433, -6.439, -0.032, 0.092, -0.054 };

		// Every term has at least one positive exponent, so the reference point f0, l0 maps
		// exactly to (155000, 463000). Java's Math.pow(0, 0) is 1.
		double x = x0;
		double y = y0;

		// Multiplying by 0.36 turns degrees into units of 10,000 arc seconds (3600 / 10000), e.g.
		// a latitude 0.1 degree above f0 gives 0.036.
		double latSeconds = 0.36 * (lat - f0);
		double lonSeconds = 0.36 * (lon - l0);

		// Term i uses the i-th entry of all three arrays for its axis, so they must keep equal
		// length.
		for (int i = 0; i < xp1.length; i++) {
			x += Math.pow(latSeconds, xp1[i]) * Math.pow(lonSeconds, xp2[i]) * xf[i];
		}
		for (int i = 0; i < yp1.length; i++) {
			y += Math.pow(latSeconds, yp1[i]) * Math.pow(lonSeconds, yp2[i]) * yf[i];
		}

		return new Coordinate(x, y);
	}
}
