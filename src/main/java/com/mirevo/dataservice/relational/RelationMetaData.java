/*
 * Holds a relation's name and its column array, and answers lookups by 1-based column number
 * mapped to array index column - 1. Column 0, or one past the count, throws
 * ArrayIndexOutOfBoundsException.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/** The named columns of a relation, numbered from 1. */
public class RelationMetaData implements JRelationMetaData {
	private final String name;
	private final JAttribute[] attributes;

	public RelationMetaData(String name, JAttribute[] attributes) {
		this.name = name;
		// The array is kept as given, not copied, and getAttributes hands out that same array.
		this.attributes = attributes;
	}

	/** Columns of a relation with no name. */
	public RelationMetaData(JAttribute[] attributes) {
		this("", attributes);
	}

	public String getName() {
		return name;
	}

	public JAttribute[] getAttributes() {
		return attributes;
	}

	public int getColumnCount() {
		return attributes.length;
	}

	public int getColumnType(int column) {
		return attributes[column - 1].getDataType();
	}

	public String getColumnName(int column) {
		return attributes[column - 1].getName();
	}

	/** Logs the columns as debug lines. */
	public void dump() {
		jet.dataengine.util.DSLog log = jet.dataengine.util.DSLog.getDSLog(RelationMetaData.class.getName());
		// Checked first so nothing is concatenated when debug is off; each line reads like "1: ID
		// type <code>".
		if (log.isDebugEnabled())
			for (int i = 0; i < attributes.length; i++)
				log.debug((i + 1) + ": " + attributes[i].getName() + " type " + attributes[i].getDataType());
	}

	public int getPrecision(int column) {
		return attributes[column - 1].getPrecision();
	}

	public JAttribute getAttribute(int column) {
		return attributes[column - 1];
	}

	/** Finds a column by name, ignoring case. */
	public int findColumn(String columnName) throws DSException {
		// A linear scan returns the first match as a 1-based number: for columns ID and Name,
		// "name" gives 2.
		for (int i = 0; i < attributes.length; i++)
			if (attributes[i].getName().equalsIgnoreCase(columnName))
				return i + 1;
		// No match throws DSException code 6035 carrying the name asked for, rather than returning
		// 0 or -1.
		throw new DSException(6035, new Object[] { columnName });
	}
}
