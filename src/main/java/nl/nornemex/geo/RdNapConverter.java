/*
 * Turns a GPS-style latitude, longitude and height into planar RD X and Y. The point is made
 * cartesian on the ETRS89 ellipsoid, then shifted, rotated and scaled about a pivot onto the
 * Bessel datum. It is then made geographic again on that ellipsoid and finally projected. All
 * methods are static and share only the constants below, and results go back through arrays the
 * caller supplies.
 */
package nl.nornemex.geo;

/**
 * Converts ETRS89 positions (as given by GPS) to the Dutch RD coordinates, following the steps of
 * the official RDNAPTRANS procedure: a 3D similarity transformation from the ETRS89 datum to the
 * Bessel 1841 datum of RD, then the oblique stereographic projection of RD.
 *
 * The correction grids of the official procedure (the RD correction and the quasi-geoid for NAP)
 * are not part of the app. Without them the RD coordinates are the "pseudo RD" coordinates, which
 * differ from RD by a few decimetres at most, and no NAP height can be given.
 */
public class RdNapConverter {

	/** Returned when the RD correction grid and the quasi-geoid are not available. */
	public static final int NO_CORRECTION_GRIDS = 1;

	// Amersfoort, the origin of RD, on the Bessel ellipsoid (degrees and metres)
	private static final double PHI_AMERSFOORT = 52.0 + 9.0 / 60.0 + 22.178 / 3600.0;
	private static final double LAMBDA_AMERSFOORT = 5.0 + 23.0 / 60.0 + 15.500 / 3600.0;

	private static final double A_BESSEL = 6377397.155;
	private static final double INV_F_BESSEL = 299.1528128;
	private static final double A_ETRS = 6378137.0;
	private static final double INV_F_ETRS = 298.257222101;

	// Similarity transformation ETRS89 -> Bessel, about the pivot Amersfoort
	private static final double TX = -593.0248;
	private static final double TY = -25.9984;
	private static final double TZ = -478.7459;
	private static final double ALPHA = -1.9342e-6;
	private static final double BETA = 1.6677e-6;
	private static final double GAMMA = -9.1019e-6;
	private static final double DELTA = -4.0725e-6;

	// Shift of Amersfoort from the Bessel to the ETRS89 datum
	private static final double TX_BESSEL_ETRS = 593.0248;
	private static final double TY_BESSEL_ETRS = 25.9984;
	private static final double TZ_BESSEL_ETRS = 478.7459;

	// The RD projection
	private static final double SCALE_RD = 0.9999079;
	private static final double X_AMERSFOORT_RD = 155000.0;
	private static final double Y_AMERSFOORT_RD = 463000.0;

	/**
	 * Converts latitude and longitude (degrees) and ellipsoidal height (metres) in ETRS89 into RD
	 * X and Y (metres) and NAP height. The results are written to the first element of X, Y and Z.
	 * Returns 0 on an exact conversion, or NO_CORRECTION_GRIDS when X and Y are pseudo RD
	 * coordinates and Z is NaN, which is always the case here.
	 */
	public static int etrs89ToRdNap(double lat, double lon, double height, double[] X, double[] Y, double[] Z) {
		// Amersfoort in ETRS89 cartesian coordinates is the pivot of the similarity transformation
		double[] pivot = toCartesian(PHI_AMERSFOORT, LAMBDA_AMERSFOORT, 0.0, A_BESSEL, INV_F_BESSEL);
		// The pivot is Amersfoort's Bessel cartesian position plus the datum offset, so rotation
		// and scale act on offsets from that point instead of from the earth's centre.
		pivot[0] += TX_BESSEL_ETRS;
		pivot[1] += TY_BESSEL_ETRS;
		pivot[2] += TZ_BESSEL_ETRS;

		double[] etrs = toCartesian(lat, lon, height, A_ETRS, INV_F_ETRS);
		double[] bessel = similarity(etrs, pivot);
		double[] geographic = toGeographic(bessel, A_BESSEL, INV_F_BESSEL);

		double[] rd = project(geographic[0], geographic[1]);
		// Only element 0 of each array is written; a null or empty X, Y or Z throws before the
		// method returns.
		X[0] = rd[0];
		Y[0] = rd[1];
		// NaN marks that no NAP height exists; the ellipsoidal height in geographic[2] is dropped.
		Z[0] = Double.NaN;

		return NO_CORRECTION_GRIDS;
	}

	private static double[] toCartesian(double phiDeg, double lambdaDeg, double h, double a, double invF) {
		double f = 1.0 / invF;
		// ee is the squared first eccentricity, f times (2 − f); for Bessel, f is about 0.0033428
		// and ee about 0.0066744.
		double ee = f * (2.0 - f);
		double phi = Math.toRadians(phiDeg);
		double lambda = Math.toRadians(lambdaDeg);
		// n is the prime-vertical radius of curvature at phi; the z term uses n(1 − ee) because
		// the ellipsoid is flattened toward the poles.
		double n = a / Math.sqrt(1.0 - ee * Math.sin(phi) * Math.sin(phi));

		return new double[] {
			(n + h) * Math.cos(phi) * Math.cos(lambda),
			(n + h) * Math.cos(phi) * Math.sin(lambda),
			(n * (1.0 - ee) + h) * Math.sin(phi)
		};
	}

	/**
	 * Latitude and longitude in degrees and the height, found by iterating on the latitude.
	 */
	private static double[] toGeographic(double[] xyz, double a, double invF) {
		double f = 1.0 / invF;
		double ee = f * (2.0 - f);
		double p = Math.sqrt(xyz[0] * xyz[0] + xyz[1] * xyz[1]);
		double lambda = Math.atan2(xyz[1], xyz[0]);

		// The first guess treats the height as zero; each of the ten fixed passes recomputes n and
		// phi from the previous phi, with no convergence test.
		double phi = Math.atan2(xyz[2], p * (1.0 - ee));
		double n = a;
		for (int i = 0; i < 10; i++) {
			n = a / Math.sqrt(1.0 - ee * Math.sin(phi) * Math.sin(phi));
			phi = Math.atan2(xyz[2] + ee * n * Math.sin(phi), p);
		}
		// Once phi has settled, the height is the distance along the normal, p / cos(phi), minus
		// n.
		double h = p / Math.cos(phi) - n;

		return new double[] { Math.toDegrees(phi), Math.toDegrees(lambda), h };
	}

	private static double[] similarity(double[] xyz, double[] pivot) {
		// The entries a to i form the rotation matrix built from ALPHA, BETA and GAMMA, which are
		// taken as radians. Each angle is at most about 1e-5, so the matrix is almost the
		// identity.
		double a = Math.cos(GAMMA) * Math.cos(BETA);
		double b = Math.cos(GAMMA) * Math.sin(BETA) * Math.sin(ALPHA) + Math.sin(GAMMA) * Math.cos(ALPHA);
		double c = -Math.cos(GAMMA) * Math.sin(BETA) * Math.cos(ALPHA) + Math.sin(GAMMA) * Math.sin(ALPHA);
		double d = -Math.sin(GAMMA) * Math.cos(BETA);
		double e = -Math.sin(GAMMA) * Math.sin(BETA) * Math.sin(ALPHA) + Math.cos(GAMMA) * Math.cos(ALPHA);
		double f = Math.sin(GAMMA) * Math.sin(BETA) * Math.cos(ALPHA) + Math.cos(GAMMA) * Math.sin(ALPHA);
		double g = Math.sin(BETA);
		double h = -Math.cos(BETA) * Math.sin(ALPHA);
		double i = Math.cos(BETA) * Math.cos(ALPHA);

		double x = xyz[0] - pivot[0];
		double y = xyz[1] - pivot[1];
		double z = xyz[2] - pivot[2];
		// scale is 1 + DELTA = 0.9999959275, so an offset of 100 km from the pivot shrinks by
		// about 0.41 m.
		double scale = 1.0 + DELTA;

		return new double[] {
			scale * (a * x + b * y + c * z) + TX + pivot[0],
			scale * (d * x + e * y + f * z) + TY + pivot[1],
			scale * (g * x + h * y + i * z) + TZ + pivot[2]
		};
	}

	/**
	 * The oblique stereographic projection of RD: the Bessel ellipsoid is mapped conformally onto
	 * a sphere, which is projected stereographically from Amersfoort.
	 */
	private static double[] project(double phiDeg, double lambdaDeg) {
		double f = 1.0 / INV_F_BESSEL;
		double ee = f * (2.0 - f);
		double e = Math.sqrt(ee);

		double phi0 = Math.toRadians(PHI_AMERSFOORT);
		double lambda0 = Math.toRadians(LAMBDA_AMERSFOORT);
		double sin0 = Math.sin(phi0);
		double cos0 = Math.cos(phi0);

		// Radius of the sphere and the constants of the conformal mapping
		double rho0 = A_BESSEL * (1.0 - ee) / Math.pow(1.0 - ee * sin0 * sin0, 1.5);
		double nu0 = A_BESSEL / Math.sqrt(1.0 - ee * sin0 * sin0);
		double r = Math.sqrt(rho0 * nu0);
		// n scales longitude differences onto the sphere; with Bessel's ee at Amersfoort it is
		// about 1.00048.
		double n = Math.sqrt(1.0 + ee * Math.pow(cos0, 4) / (1.0 - ee));
		double w1 = Math.pow(((1.0 + sin0) / (1.0 - sin0)) * Math.pow((1.0 - e * sin0) / (1.0 + e * sin0), e), n);
		double sinChi00 = (w1 - 1.0) / (w1 + 1.0);
		// c fixes the constant of the conformal latitude, so that w2 and chi0 give the origin's
		// latitude on the sphere; the same c scales w for every point below.
		double c = ((n + sin0) * (1.0 - sinChi00)) / ((n - sin0) * (1.0 + sinChi00));
		double w2 = c * w1;
		double chi0 = Math.asin((w2 - 1.0) / (w2 + 1.0));

		// The point on the sphere
		double phi = Math.toRadians(phiDeg);
		double sinPhi = Math.sin(phi);
		double dLambda = n * (Math.toRadians(lambdaDeg) - lambda0);
		// This is the w1 expression at the point's latitude, scaled by c, so at Amersfoort w
		// equals w2 and chi equals chi0.
		double w = c * Math.pow(((1.0 + sinPhi) / (1.0 - sinPhi)) * Math.pow((1.0 - e * sinPhi) / (1.0 + e * sinPhi), e), n);
		double chi = Math.asin((w - 1.0) / (w + 1.0));

		// Stereographic projection from Amersfoort
		double bb = 1.0 + Math.sin(chi) * Math.sin(chi0) + Math.cos(chi) * Math.cos(chi0) * Math.cos(dLambda);
		// At Amersfoort dLambda is 0 and chi equals chi0, so bb is 2 and both offsets vanish,
		// giving X 155000 and Y 463000.
		double x = X_AMERSFOORT_RD + 2.0 * r * SCALE_RD * Math.cos(chi) * Math.sin(dLambda) / bb;
		double y = Y_AMERSFOORT_RD + 2.0 * r * SCALE_RD
				* (Math.sin(chi) * Math.cos(chi0) - Math.cos(chi) * Math.sin(chi0) * Math.cos(dLambda)) / bb;

		return new double[] { x, y };
	}
}
