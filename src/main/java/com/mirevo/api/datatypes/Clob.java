package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

/** A character large object of the data service; positions start at 1, as in JDBC. */
public interface Clob {
	long length() throws DSException;

	/** @return length characters from position pos (1-based) on */
	String getSubString(long pos, int length) throws DSException;
}
