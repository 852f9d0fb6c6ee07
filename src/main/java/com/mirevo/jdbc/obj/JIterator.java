package com.mirevo.jdbc.obj;

/** Walks the objects of a collection that rows are made from. */
public interface JIterator {
	boolean hasNext();

	Object next();
}
