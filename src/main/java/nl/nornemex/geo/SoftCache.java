/*
 * Map from keys to values held through soft references, so the collector may drop values under
 * memory pressure. A bounded FIFO of strong references keeps the most recently put values, and
 * values looked up with updateStrongRef set, from being collected. Collected values enqueue their
 * SoftKeyedReference, and purgeCleared drains that queue to delete the matching keys before put,
 * remove, clear and size.
 */
package nl.nornemex.geo;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SoftCache extends AbstractMap {
	private final Map map;
	private final ConcurrentLinkedQueue strongRefs;
	private final ReferenceQueue referenceQueue;
	private final int capacity;

	public SoftCache(int capacity) {
		this.map = new HashMap();
		this.strongRefs = new ConcurrentLinkedQueue();
		this.referenceQueue = new ReferenceQueue();
		this.capacity = capacity;
	}

	public SoftCache() {
		this(64);
	}

	@Override
	public Object get(Object key) {
		return lookup(key, false);
	}

	/**
	 * A value already collected returns null and its key is removed at once. With updateStrongRef
	 * the value is appended again; with capacity 64 the 65th addition drops the oldest entry, and
	 * one value may occupy several slots.
	 */
	public Object lookup(Object key, boolean updateStrongRef) {
		Object result = null; 
		SoftReference softRef = (SoftReference) map.get(key);
		if (softRef != null) {
			result = softRef.get();
			if (result == null) {
				map.remove(key);
			} else if (updateStrongRef) {
				strongRefs.add(result);
				if (strongRefs.size() > capacity) {
					strongRefs.poll();
				}
			}
		} 
		return result;
	}

	@SuppressWarnings("unchecked")
	private void purgeCleared() {
		SoftKeyedReference sk;
		while ((sk = (SoftKeyedReference) referenceQueue.poll()) != null) {
			// The key stored in the reference lets the map entry be found without the collected
			// value.
			map.remove(sk.key);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object put(Object key, Object value) {
		purgeCleared();
		strongRefs.add(value);
		if (strongRefs.size() > capacity) {
			strongRefs.poll();
		}
		return map.put(key, new SoftKeyedReference(value, key, referenceQueue));
	}

	@Override
	public Object remove(Object key) {
		purgeCleared();
		return map.remove(key);
	}

	@Override
	public void clear() {
		strongRefs.clear();
		purgeCleared();
		map.clear();
	}

	@Override
	public int size() {
		// Draining first keeps keys of values already reported as collected out of the count.
		purgeCleared();
		return map.size();
	}

	@Override
	public Set entrySet() {
		// Inherited AbstractMap operations that iterate over entries throw this exception as well.
		throw new UnsupportedOperationException();
	}
}
