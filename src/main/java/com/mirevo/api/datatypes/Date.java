package com.mirevo.api.datatypes;

/** A date value of the data service, as milliseconds since the epoch. */
public interface Date {
	long getTime();

	/** Compares by time: negative, zero or positive. */
	int compareTo(Date other);
}
