/*
 * Abstract base for join algorithms over indexed local relations: getInstance picks a concrete
 * joiner by join type, and each subclass implements doJoin to write matched positions into a
 * LocalRelationData. The constructor fixes the DataTyper for the join column type, which treatNull
 * reuses to locate null rows, and getAutoCache gives subclasses a cache sized from the input size.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.join.data.DataTyper;
import com.mirevo.dataservice.relational.localrelation.util.LinearCache;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

public abstract class Joiner {

	protected static final String errID = "LR040";

	/**
	 * 0 makes treatNull append null rows; 1 and any other value leave the result unchanged.
	 */
	private int nullStrategy;

	protected LinearCache cache;

	protected DataTyper typer;

	protected Joiner(int dataType, int nullStrategy) {
		this.typer = DataTyper.getInstance(dataType);
		this.nullStrategy = nullStrategy;
	}

	/*
	 * joinType: 0 theta (inner) join, 1 left outer join, 2 right outer join,
	 * 3 full outer join; any other value yields null.
	 */
	public static Joiner getInstance(int dataType, int joinType, int nullStrategy) {

		switch (joinType) {

		case 0:

			return new ThetaJoiner(dataType, nullStrategy);

		case 1:

			return new LeftOuterJoiner(dataType, nullStrategy);

		case 2:

			return new RightOuterJoiner(dataType, nullStrategy);

		case 3:

			return new FullOuterJoiner(dataType, nullStrategy);

		default:

			return null;
		}
	}

	public abstract void doJoin(IndexLocalRelation firstView, int firstColumnIndex,
			IndexLocalRelation secondView, LocalRelationData resultView)
			throws DSException;

	protected void copyPosition(IndexLocalRelation firstView,
			LocalRelationData resultView, long count) throws DSException {

	}

	/**
	 * Cache size grows with the input but stays between 100 and 1000: size 500 gives 100, 5000
	 * gives 500, and 20000 gives 1000.
	 */
	protected LinearCache getAutoCache(int size) {

		if (size <= 1000) {
			return new LinearCache(100);

		} else if (size > 1000 && size <= 10000) {
			return new LinearCache(size / 10);
		}

		return new LinearCache(1000);
	}

	// adds every null row of nullView to resultView when nulls are neglected
	protected void treatNull(IndexLocalRelation aView, IndexLocalRelation nullView,
			LocalRelationData resultView, long nullCount) throws DSException {

		long nullIndex = -1;

		if (nullStrategy == 0) {

			// Each pass adds the row at the position findNull leaves nullView on, so the loop ends
			// only when findNull returns false.
			while (nullView.findNull(typer.getDataType())) {

				resultView.addPosition(nullCount, aView, nullView.getPosition(), nullView);
			}

		} else if (nullStrategy == 1) {
		}
	}
}
