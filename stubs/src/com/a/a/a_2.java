/*
 * Stand-in for the crash-reporting kit (Crashlytics, seen in the app as com.a.a.a_2), which is not
 * available from Maven Central. Only the members the app calls are here: the constructor (the kit
 * handed to a.a.a.a.f.a) and the static a(String) that sets the user identifier attached to crash
 * reports. The identifier is only kept in memory; nothing is sent.
 */
package com.a.a;

public class a_2 {

	private static String userIdentifier = "";

	public a_2() {
	}

	/** Sets the user identifier for later crash reports; null counts as empty. */
	public static void a(String identifier) {
		userIdentifier = identifier == null ? "" : identifier;
	}
}
