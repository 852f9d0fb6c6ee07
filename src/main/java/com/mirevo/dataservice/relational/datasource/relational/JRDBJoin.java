package com.mirevo.dataservice.relational.datasource.relational;

import jet.dataengine.api.expression.IExpression;

/**
 * A join of two tables of a relational data source: its condition, its kind (the join types of
 * the local joiners: 0 inner, 1 left outer, 2 right outer, 3 full outer) and whether it is written
 * in SQL-92 form (JOIN ... ON) rather than in the WHERE clause.
 */
public class JRDBJoin {
	public static final int INNER = 0;
	public static final int LEFT_OUTER = 1;
	public static final int RIGHT_OUTER = 2;
	public static final int FULL_OUTER = 3;

	private final IExpression joinExp;
	private final int joinType;
	private final boolean sql92;

	public JRDBJoin(IExpression joinExp, int joinType, boolean sql92) {
		this.joinExp = joinExp;
		this.joinType = joinType;
		this.sql92 = sql92;
	}

	public IExpression getJoinExp() {
		return joinExp;
	}

	public boolean isOuterJoin() {
		return joinType != INNER;
	}

	public boolean isLeftOuterJoin() {
		return joinType == LEFT_OUTER || joinType == FULL_OUTER;
	}

	public boolean isRightOuterJoin() {
		return joinType == RIGHT_OUTER || joinType == FULL_OUTER;
	}

	public boolean isSql92() {
		return sql92;
	}
}
