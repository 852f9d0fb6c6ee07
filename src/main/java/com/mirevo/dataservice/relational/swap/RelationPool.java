package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Record;

import jet.dataengine.api.DSException;

/**
 * A relation whose rows are appended one by one and kept packed in a data cache that spills to
 * temp files in the swap directory. Readers made by createRelation see the rows appended so far.
 */
public class RelationPool extends ARelationPool {
	private long ioTime;

	public RelationPool(String swapDir, JRelationMetaData metaData) throws DSException {
		super(new RowDataPool(metaData, newCache(swapDir)));
	}

	/** Appends a copy of the current row of record, whose columns match this pool's. */
	public void append(Record record) throws DSException {
		appendRecord(record);
	}

	/** Appends every row of the source, whose columns match this pool's. */
	protected void swapRelation(JRelation source, RowDataPool pool, boolean tuple) throws DSException {
		long start = System.currentTimeMillis();
		while (source.next())
			appendRecord(source.getRecord());
		ioTime += System.currentTimeMillis() - start;
	}

	/** @return the milliseconds spent copying source relations, then 0 until the next copy */
	public long getIOTime() {
		long t = ioTime;
		ioTime = 0;
		return t;
	}
}
