/*
 * A java.sql.Timestamp that orders by whole seconds, then by nanoseconds.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Timestamp;

/** A java.sql.Timestamp that is the data service's {@link Timestamp}. */
public class MirevoTimeStamp extends java.sql.Timestamp implements Timestamp {
	private static final long serialVersionUID = 1L;

	public MirevoTimeStamp(long millis) {
		super(millis);
	}

	public int compareTo(Timestamp other) {
		// floorDiv keeps times before the epoch in the right second: -1 ms gives second -1, not 0,
		// and the nanos then hold the fraction.
		int c = Long.compare(Math.floorDiv(getTime(), 1000L), Math.floorDiv(other.getTime(), 1000L));
		return c != 0 ? c : Integer.compare(getNanos(), other.getNanos());
	}
}
