/*
 * Holds no members, and the private constructor stops it from being instantiated.
 */
package nl.nornemex.base64;

public class Base64Utils {

	private Base64Utils() {}
}
