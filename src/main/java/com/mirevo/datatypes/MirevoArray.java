/*
 * Holds array elements with a base type code; getArray returns the stored array itself rather than
 * a copy, so changes to it show through here.
 */
package com.mirevo.datatypes;

import java.io.Serializable;

import com.mirevo.api.datatypes.Array;

/** An {@link Array} of elements of one base type. */
public class MirevoArray implements Array, Serializable {
	private static final long serialVersionUID = 1L;
	private final int baseType;
	private final Object[] elements;

	public MirevoArray(int baseType, Object[] elements) {
		this.baseType = baseType;
		this.elements = elements;
	}

	public int getBaseType() {
		return baseType;
	}

	public Object[] getArray() {
		return elements;
	}
}
