package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.datatypes.DataTypeUtils;

/** The sorted index of a local relation's column; only values that compare can be indexed. */
public class SortedLocalIndex {
	private SortedLocalIndex() {
	}

	/** @return true when columns of the type (a Types code) can be sorted */
	public static boolean canIndexing(int dataType) {
		return DataTypeUtils.isCompareAble(dataType);
	}
}
