package com.mirevo.dataservice.api.schema.relational;

/**
 * A column (attribute) of a relation. A constant attribute has one value for every row, which rows
 * do not store.
 */
public interface JAttribute {
	String getName();

	/** @return the column's type, a com.mirevo.api.datatypes.Types code */
	int getDataType();

	/** @return the declared precision (for text the longest length) */
	int getPrecision();

	/** @return true when every row has the value of {@link #getConstant()} */
	boolean isConstant();

	/** @return the value of a constant attribute */
	Object getConstant();
}
