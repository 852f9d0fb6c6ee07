package com.mirevo.dataservice.relational.localrelation;

/** The join types of local relations, with the codes Joiner.getInstance takes. */
public class LocalRelationManager {
	public static final int THETA_JOIN = 0;
	public static final int LEFT_OUTER_JOIN = 1;
	public static final int RIGHT_OUTER_JOIN = 2;
	public static final int FULL_OUTER_JOIN = 3;

	private LocalRelationManager() {
	}

	public static boolean isThetaJoin(int joinType) {
		return joinType == THETA_JOIN;
	}

	/** @return true when every row of the first relation is kept (left and full outer joins) */
	public static boolean isLeftOutJoin(int joinType) {
		return joinType == LEFT_OUTER_JOIN || joinType == FULL_OUTER_JOIN;
	}

	/** @return true when every row of the second relation is kept (right and full outer joins) */
	public static boolean isRightOutJoin(int joinType) {
		return joinType == RIGHT_OUTER_JOIN || joinType == FULL_OUTER_JOIN;
	}
}
