package com.mirevo.dataservice.api.expression.relational;

/** How a union treats duplicate rows and nulls. */
public interface IUnionInformation {
	/** No distinct step: every row of both relations is kept (UNION ALL). */
	int ALL = Integer.MIN_VALUE;
	/** Rows equal to a row already in the result are dropped (UNION). */
	int DISTINCT = 1;

	/** Nulls are equal to each other when rows are compared. */
	int NULL_EQUALS = 0;
	/** A null equals nothing, so rows holding nulls are never duplicates. */
	int NULL_DISTINCT = 1;

	/** @return {@link #ALL} or {@link #DISTINCT} */
	int getDistinctType();

	/** @return {@link #NULL_EQUALS} or {@link #NULL_DISTINCT} */
	int getNullStrategy();
}
