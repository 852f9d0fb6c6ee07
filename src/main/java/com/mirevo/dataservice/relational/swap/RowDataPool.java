package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.Int2DimensionArrayList;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * The rows of a relation: their columns, the data cache that holds the packed rows, the record
 * numbers of the rows in order, and the error that ended their fetching, if one did.
 */
public class RowDataPool {
	/** The data cache of the rows. */
	public final IDataCache dataCache;
	private final JRelationMetaData metaData;
	private final Int2DimensionArrayList rows = new Int2DimensionArrayList();
	private DSException error;

	public RowDataPool(JRelationMetaData metaData, IDataCache dataCache) {
		this.metaData = metaData;
		this.dataCache = dataCache;
	}

	public JRelationMetaData getMetaData() {
		return metaData;
	}

	/** Adds the record number of the next row. */
	public void addRow(int recNum) {
		rows.add(recNum);
	}

	/** @return the record number of the row (from 0) */
	public int getRow(int index) {
		return rows.get(index);
	}

	public int size() {
		return rows.size();
	}

	public boolean isEmpty() {
		return rows.size() == 0;
	}

	/** Keeps the error that ended fetching the rows: readers get it when they read. */
	public void setError(DSException e) {
		error = e;
	}

	/** @throws DSException the error that ended fetching the rows, if one did */
	public void checkError() throws DSException {
		if (error != null)
			throw error;
	}
}
