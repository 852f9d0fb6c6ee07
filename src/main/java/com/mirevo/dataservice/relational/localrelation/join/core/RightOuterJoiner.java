package com.mirevo.dataservice.relational.localrelation.join.core;

/** Right outer join: every row of the second view, paired with no row when nothing matches. */
public class RightOuterJoiner extends MatchingJoiner {
	public RightOuterJoiner(int dataType, int nullStrategy) {
		super(dataType, nullStrategy, false, true);
	}
}
