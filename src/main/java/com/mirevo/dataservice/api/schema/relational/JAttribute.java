package com.mirevo.dataservice.api.schema.relational;

/**
 * A column (attribute) of a relation. A constant attribute has one value for every row, which rows
 * do not store.
 */
public interface JAttribute {
	/** @return true when every row has the value of {@link #getConstant()} */
	boolean isConstant();

	/** @return the value of a constant attribute */
	Object getConstant();
}
