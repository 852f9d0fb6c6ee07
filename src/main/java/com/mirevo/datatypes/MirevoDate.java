package com.mirevo.datatypes;

/** A java.sql.Date that is the data service's {@link com.mirevo.api.datatypes.Date}. */
public class MirevoDate extends java.sql.Date implements com.mirevo.api.datatypes.Date {
	private static final long serialVersionUID = 1L;

	public MirevoDate(long millis) {
		super(millis);
	}

	public int compareTo(com.mirevo.api.datatypes.Date other) {
		return Long.compare(getTime(), other.getTime());
	}
}
