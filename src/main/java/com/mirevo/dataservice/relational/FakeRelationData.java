package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;

/** Relation data that stands for a query not run: the query's columns and a number of rows whose cells are all null. */
public class FakeRelationData extends RelationPool {
	public FakeRelationData(String name, int size, RelationMetaData metaData) throws DSException {
		super(System.getProperty("java.io.tmpdir"), metaData);
		ITuple nulls = new TupleDbValue4ResultSet(metaData, null, null);
		for (int i = 0; i < size; i++)
			appendRecord(nulls);
		appendFinished();
	}
}
