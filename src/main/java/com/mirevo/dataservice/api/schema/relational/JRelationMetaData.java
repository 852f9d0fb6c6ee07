package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

/** The columns of a relation, numbered from 1 as in JDBC. */
public interface JRelationMetaData {
	int getColumnCount();

	/** @return the column's type, a com.mirevo.api.datatypes.Types code */
	int getColumnType(int column);

	/** @return the name of the column (from 1) */
	String getColumnName(int column);

	/** @return the declared precision (for text columns the longest length) */
	int getPrecision(int column);

	JAttribute getAttribute(int column);

	/** @return the number of the named column */
	int findColumn(String name) throws DSException;
}
