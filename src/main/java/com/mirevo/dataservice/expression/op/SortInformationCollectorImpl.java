/*
 * Ordered, growable list of sort keys: keys come back by index in the order they were added, and
 * duplicates stay as separate entries.
 */
package com.mirevo.dataservice.expression.op;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

/** The sort keys of a sort, in order. */
public class SortInformationCollectorImpl implements ISortInformationCollector {
	private final List<ISortInformation> keys = new ArrayList<ISortInformation>();

	public void addSortInformation(ISortInformation info) {
		keys.add(info);
	}

	/**
	 * The index must lie in 0 to size()-1, or the list throws IndexOutOfBoundsException.
	 */
	public ISortInformation getSortInformation(int index) {
		return keys.get(index);
	}

	public int size() {
		return keys.size();
	}
}
