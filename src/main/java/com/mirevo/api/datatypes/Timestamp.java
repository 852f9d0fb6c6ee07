package com.mirevo.api.datatypes;

/** A timestamp value of the data service: milliseconds since the epoch and the nanoseconds. */
public interface Timestamp {
	long getTime();

	int getNanos();

	/** Orders by time, then nanoseconds. */
	int compareTo(Timestamp other);
}
