/*
 * Formula leaf with type code 0x8084 that also holds the QueryInfo given at construction; it
 * prints like any formula, as "@" plus the name.
 */
package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.universe.tools.QueryInfo;

/** A formula that carries the query it belongs to. */
public class QueryInfoFormulaImpl extends FormulaImpl implements IQueryInfoFormula {
	private final QueryInfo queryInfo;

	public QueryInfoFormulaImpl(String name, QueryInfo queryInfo) {
		super(0x8084, name);
		this.queryInfo = queryInfo;
	}

	public QueryInfo getQueryInfo() {
		return queryInfo;
	}
}
