package com.mirevo.api.datatypes;

/** A time value of the data service, as milliseconds since the epoch. */
public interface Time {
	long getTime();

	/** Compares by time of day: negative, zero or positive. */
	int compareTo(Time other);
}
