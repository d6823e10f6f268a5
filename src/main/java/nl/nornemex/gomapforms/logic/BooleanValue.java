/*
 * Immutable holder for a single boolean flag set in the constructor.
 */
package nl.nornemex.gomapforms.logic;

public class BooleanValue {

	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public BooleanValue(boolean enabled) {
		this.enabled = enabled;
	}
}
