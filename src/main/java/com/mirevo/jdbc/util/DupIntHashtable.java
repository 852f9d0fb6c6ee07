package com.mirevo.jdbc.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/** A map of int keys to lists of int values: a key may be put with several values. */
public class DupIntHashtable {
	private final Hashtable map;

	public DupIntHashtable(int capacity) {
		map = new Hashtable(Math.max(1, capacity));
	}

	/** Adds the value to the key's values. */
	public void put(int key, int value) {
		Integer k = Integer.valueOf(key);
		IntCircle values = (IntCircle) map.get(k);
		if (values == null)
			map.put(k, values = new IntCircle());
		values.addElement(value);
	}

	/** @return the key's values (empty when none), the cursor at the start */
	public IntCircle getAll(int key) {
		IntCircle values = (IntCircle) map.get(Integer.valueOf(key));
		if (values == null)
			return new IntCircle();
		values.reStart();
		return values;
	}

	/** @return the keys that have the value */
	public IntCircle getKeys(int value) {
		IntCircle keys = new IntCircle();
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (((IntCircle) e.getValue()).contains(value))
				keys.addElement(((Integer) e.getKey()).intValue());
		}
		return keys;
	}
}
