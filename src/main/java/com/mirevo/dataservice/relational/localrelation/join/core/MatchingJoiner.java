package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

/**
 * An equi-join through the second view's index: each row of the first view is paired with every
 * row of the second whose indexed value equals the first row's value in the join column. Null
 * values match nothing. Rows of the first view without a match are kept (with no second row)
 * when keepFirst; rows of the second view without one (those with a null value too) are kept
 * when keepSecond.
 */
abstract class MatchingJoiner extends Joiner {
	private final boolean keepFirst;
	private final boolean keepSecond;

	MatchingJoiner(int dataType, int nullStrategy, boolean keepFirst, boolean keepSecond) {
		super(dataType, nullStrategy);
		this.keepFirst = keepFirst;
		this.keepSecond = keepSecond;
	}

	public void doJoin(IndexLocalRelation firstView, int firstColumnIndex, IndexLocalRelation secondView,
			LocalRelationData resultView) throws DSException {
		cache = getAutoCache(secondView.size());
		boolean[] matched = new boolean[secondView.size()];
		for (long p1 = 0; p1 < firstView.size(); p1++) {
			Object v = firstView.getValue(p1, firstColumnIndex);
			int[] range = v == null ? null : range(secondView, v);
			if (range == null || range[0] == range[1]) {
				if (keepFirst)
					resultView.addPosition(p1, firstView, -1, secondView);
				continue;
			}
			for (int i = range[0]; i < range[1]; i++) {
				long p2 = secondView.positionAt(i);
				matched[(int) p2] = true;
				resultView.addPosition(p1, firstView, p2, secondView);
			}
		}
		if (keepSecond) {
			for (int i = 0; i < secondView.keyCount(); i++) {
				long p2 = secondView.positionAt(i);
				if (!matched[(int) p2])
					resultView.addPosition(-1, firstView, p2, secondView);
			}
			while (secondView.findNull(typer.getDataType()))
				resultView.addPosition(-1, firstView, secondView.getPosition(), secondView);
		}
	}

	/** @return the index-order range [from, to) of the second view's rows whose value equals v */
	private int[] range(IndexLocalRelation view, Object v) {
		int[] r = (int[]) cache.get(v);
		if (r != null)
			return r;
		int lo = 0, hi = view.keyCount();
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			if (typer.compare(view.keyAt(mid), v) < 0)
				lo = mid + 1;
			else
				hi = mid;
		}
		int to = lo;
		while (to < view.keyCount() && typer.compare(view.keyAt(to), v) == 0)
			to++;
		r = new int[] { lo, to };
		cache.put(v, r);
		return r;
	}
}
