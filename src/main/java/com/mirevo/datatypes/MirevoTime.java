package com.mirevo.datatypes;

/** A java.sql.Time that is the data service's {@link com.mirevo.api.datatypes.Time}. */
public class MirevoTime extends java.sql.Time implements com.mirevo.api.datatypes.Time {
	private static final long serialVersionUID = 1L;

	public MirevoTime(long millis) {
		super(millis);
	}

	public int compareTo(com.mirevo.api.datatypes.Time other) {
		return Long.compare(getTime(), other.getTime());
	}
}
