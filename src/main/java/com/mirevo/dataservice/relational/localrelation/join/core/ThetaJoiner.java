package com.mirevo.dataservice.relational.localrelation.join.core;

/** Inner join: only matching pairs. */
public class ThetaJoiner extends MatchingJoiner {
	public ThetaJoiner(int dataType, int nullStrategy) {
		super(dataType, nullStrategy, false, false);
	}
}
