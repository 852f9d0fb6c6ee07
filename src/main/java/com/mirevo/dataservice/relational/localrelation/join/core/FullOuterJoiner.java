package com.mirevo.dataservice.relational.localrelation.join.core;

/** Full outer join: every row of both views, paired with no row when nothing matches. */
public class FullOuterJoiner extends MatchingJoiner {
	public FullOuterJoiner(int dataType, int nullStrategy) {
		super(dataType, nullStrategy, true, true);
	}
}
