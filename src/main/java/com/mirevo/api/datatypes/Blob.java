package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

/** A binary large object of the data service; positions start at 1, as in JDBC. */
public interface Blob {
	long length() throws DSException;

	/** @return length bytes from position pos (1-based) on */
	byte[] getBytes(long pos, int length) throws DSException;
}
