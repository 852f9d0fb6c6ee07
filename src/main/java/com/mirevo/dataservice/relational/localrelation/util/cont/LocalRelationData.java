package com.mirevo.dataservice.relational.localrelation.util.cont;

import com.mirevo.dataservice.util.IntList;
import jet.dataengine8.util.Int2DimensionArrayList;

/**
 * The rows of a join: each pairs a row position of the first view with one of the second, -1
 * standing for no row (the nulls of an outer join).
 */
public class LocalRelationData {
	private final IntList first = new Int2DimensionArrayList();
	private final IntList second = new Int2DimensionArrayList();
	private IndexLocalRelation firstView;
	private IndexLocalRelation secondView;

	/** Adds the row pairing firstPosition of firstView with secondPosition of secondView. */
	public void addPosition(long firstPosition, IndexLocalRelation firstView, long secondPosition,
			IndexLocalRelation secondView) {
		this.firstView = firstView;
		this.secondView = secondView;
		first.add((int) firstPosition);
		second.add((int) secondPosition);
	}

	public int size() {
		return first.size();
	}

	/** @return the first view's row position of result row i, -1 for none */
	public long getFirstPosition(int i) {
		return first.get(i);
	}

	/** @return the second view's row position of result row i, -1 for none */
	public long getSecondPosition(int i) {
		return second.get(i);
	}

	/** @return the value of column (from 1) of the first (side 0) or second view in result row i, null for no row */
	public Object getValue(int i, int side, int column) {
		long p = side == 0 ? getFirstPosition(i) : getSecondPosition(i);
		return p < 0 ? null : (side == 0 ? firstView : secondView).getValue(p, column);
	}
}
