package com.mirevo.dataservice.relational.localrelation.join.core;

/** Left outer join: every row of the first view, paired with no row when nothing matches. */
public class LeftOuterJoiner extends MatchingJoiner {
	public LeftOuterJoiner(int dataType, int nullStrategy) {
		super(dataType, nullStrategy, true, false);
	}
}
