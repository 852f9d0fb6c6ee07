package com.mirevo.dataservice.relational.localrelation.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the results of the last lookups by key, at most capacity of them (the least recently
 * used goes first).
 */
public class LinearCache {
	private final LinkedHashMap<Object, Object> entries;

	public LinearCache(final int capacity) {
		this.entries = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			protected boolean removeEldestEntry(Map.Entry<Object, Object> e) {
				return size() > capacity;
			}
		};
	}

	/** @return the result kept for the key, null when none is */
	public Object get(Object key) {
		return entries.get(key);
	}

	public void put(Object key, Object result) {
		entries.put(key, result);
	}
}
