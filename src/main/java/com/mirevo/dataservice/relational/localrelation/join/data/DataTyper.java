package com.mirevo.dataservice.relational.localrelation.join.data;

import java.math.BigDecimal;

import com.mirevo.api.datatypes.Types;

/** Compares the join values of one data type (a com.mirevo.api.datatypes.Types code). */
public class DataTyper {
	private final int dataType;

	private DataTyper(int dataType) {
		this.dataType = dataType;
	}

	public static DataTyper getInstance(int dataType) {
		return new DataTyper(dataType);
	}

	public int getDataType() {
		return dataType;
	}

	/** Orders two non-null values: numbers by value, anything else by its natural order. */
	public int compare(Object a, Object b) {
		if (Types.isNumeric(dataType) && a instanceof Number && b instanceof Number)
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		return ((Comparable) a).compareTo(b);
	}
}
