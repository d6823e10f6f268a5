/*
 * Stand-in for the crash-reporting service's entry class (Fabric, seen in the app as a.a.a.a.f),
 * which is not available from Maven Central. Only the member the app calls is here:
 * f.a(Context, kits...) as in Fabric.with(Context, Kit...). It keeps the context and the kits and
 * sends nothing anywhere.
 */
package a.a.a.a;

import android.content.Context;

public class f {

	private static f singleton;

	private final Context context;
	private final Object[] kits;

	private f(Context context, Object[] kits) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The kits are only kept here, unlike Fabric, which starts each kit it is given.
		this.kits = kits;
	}

	/** Starts the service once with the given kits; later calls return the first instance. */
	public static synchronized f a(Context context, Object... kits) {
		if (singleton == null)
			singleton = new f(context, kits);
		return singleton;
	}
}
