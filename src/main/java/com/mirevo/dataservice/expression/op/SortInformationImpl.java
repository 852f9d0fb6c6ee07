/*
 * Immutable sort key: the column reference, an integer sort type and whether case is ignored, all
 * fixed at construction and read back unchanged through the getters.
 */
package com.mirevo.dataservice.expression.op;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.variable.IReference;

/** One sort key. */
public class SortInformationImpl implements ISortInformation {
	private final IReference reference;
	private final int sortType;
	private final boolean ignoreCase;

	public SortInformationImpl(IReference reference, int sortType, boolean ignoreCase) {
		this.reference = reference;
		this.sortType = sortType;
		this.ignoreCase = ignoreCase;
	}

	public IReference getReference() {
		return reference;
	}

	public int getSortType() {
		return sortType;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}
}
