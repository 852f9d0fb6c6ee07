package com.mirevo.jdbc.obj;

/** A collection of objects that rows are made from: its size and an iterator over it. */
public interface JCollection {
	int size();

	JIterator getIterator();
}
