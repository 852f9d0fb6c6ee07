package com.mirevo.api.datatypes;

/** A time value of the data service, as milliseconds since the epoch. */
public interface Time {
	long getTime();
}
