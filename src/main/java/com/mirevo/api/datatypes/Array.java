package com.mirevo.api.datatypes;

/** An array value of the data service: its elements and their base type (a Types code). */
public interface Array {
	int getBaseType();

	Object[] getArray();
}
