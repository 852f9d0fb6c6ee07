package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.relational.Record;

import jet.dataengine.api.DSException;

/** A relation read row by row: next moves to a row, getRecord gives its values. */
public interface JRelation {
	JRelationMetaData getMetaData();

	/** Moves to the next row; false when there is none. */
	boolean next() throws DSException;

	/** @return the values of the current row */
	Record getRecord();

	void close() throws DSException;
}
