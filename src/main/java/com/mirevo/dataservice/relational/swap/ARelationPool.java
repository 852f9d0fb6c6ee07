package com.mirevo.dataservice.relational.swap;

import jet.dataengine8.util.dataswap.IDataCache;

/** Base of the relations whose rows are kept in a {@link RowDataPool}. */
public abstract class ARelationPool {
	protected RowDataPool rowDataPool;

	protected ARelationPool(RowDataPool rowDataPool) {
		this.rowDataPool = rowDataPool;
	}

	public IDataCache getDataCache() {
		return rowDataPool.I;
	}
}
