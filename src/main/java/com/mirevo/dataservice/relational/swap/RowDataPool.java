package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine8.util.dataswap.IDataCache;

/** The rows of a relation: their columns and the data cache that holds the packed rows. */
public class RowDataPool {
	/** The data cache of the rows. */
	public final IDataCache I;
	private final JRelationMetaData metaData;

	public RowDataPool(JRelationMetaData metaData, IDataCache dataCache) {
		this.metaData = metaData;
		this.I = dataCache;
	}

	public JRelationMetaData getMetaData() {
		return metaData;
	}
}
