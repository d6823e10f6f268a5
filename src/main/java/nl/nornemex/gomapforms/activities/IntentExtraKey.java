package nl.nornemex.gomapforms.activities;

/**
 * Keylookup for param passing
 *
 */
enum IntentExtraKey {
	FORM_ID;	
	@Override
	public String toString() { return super.toString().toLowerCase(); };
}
