package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.universe.tools.QueryInfo;

/** A column reference that carries the query it belongs to. */
public class QueryInfoReferenceImpl extends ReferenceImpl implements IQueryInfoReference {
	private final QueryInfo queryInfo;

	public QueryInfoReferenceImpl(String name, QueryInfo queryInfo) {
		super(0x8021, name);
		this.queryInfo = queryInfo;
	}

	public QueryInfo getQueryInfo() {
		return queryInfo;
	}
}
