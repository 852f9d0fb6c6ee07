/*
 * Adapts a java.util.Collection to JCollection: size is passed through, and each iterator wraps a
 * new iterator of the collection.
 */
package com.mirevo.jdbc.obj;

import java.util.Collection;
import java.util.Iterator;

/** A java.util.Collection as a collection rows are made from. */
public class CCollection implements JCollection {
	private final Collection collection;

	public CCollection(Collection collection) {
		// A null collection is refused here, so size and getIterator need no null check.
		if (collection == null)
			throw new NullPointerException("no collection");
		this.collection = collection;
	}

	public int size() {
		return collection.size();
	}

	public JIterator getIterator() {
		// Each call starts a new walk from the collection's start.
		final Iterator it = collection.iterator();
		return new JIterator() {
			public boolean hasNext() {
				return it.hasNext();
			}

			public Object next() {
				return it.next();
			}
		};
	}
}
