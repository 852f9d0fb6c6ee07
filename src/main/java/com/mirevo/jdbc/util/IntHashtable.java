package com.mirevo.jdbc.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/** A map of int keys to int values; a key with no value gives -1. */
public class IntHashtable {
	private final Hashtable map;

	public IntHashtable(int capacity) {
		map = new Hashtable(Math.max(1, capacity));
	}

	public void put(int key, int value) {
		map.put(Integer.valueOf(key), Integer.valueOf(value));
	}

	/** @return the value of the key, -1 when it has none */
	public int get(int key) {
		Integer v = (Integer) map.get(Integer.valueOf(key));
		return v == null ? -1 : v.intValue();
	}

	/** @return true when some key has the value */
	public boolean contains(int value) {
		return map.contains(Integer.valueOf(value));
	}

	/** @return a key that has the value, -1 when none has */
	public int getKey(int value) {
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (((Integer) e.getValue()).intValue() == value)
				return ((Integer) e.getKey()).intValue();
		}
		return -1;
	}

	/** @return every key that has the value */
	public IntCircle getKeys(int value) {
		IntCircle keys = new IntCircle();
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (((Integer) e.getValue()).intValue() == value)
				keys.addElement(((Integer) e.getKey()).intValue());
		}
		return keys;
	}
}
