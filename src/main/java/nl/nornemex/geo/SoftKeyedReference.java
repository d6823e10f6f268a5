package nl.nornemex.geo;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

// Soft reference to a cached value that remembers its map key
class SoftKeyedReference extends SoftReference {
	/**
	 * Lets SoftCache remove the map entry after the referent is cleared and enqueued.
	 */
	final Object key;

	@SuppressWarnings("unchecked")
	SoftKeyedReference(Object element, Object key, ReferenceQueue queue) {
		super(element, queue);
		this.key = key;
	}
}
