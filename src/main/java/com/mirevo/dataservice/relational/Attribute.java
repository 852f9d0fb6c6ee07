package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/** A column of a relation: its name, type and precision, or a constant value for every row. */
public class Attribute implements JAttribute {
	private final String name;
	private final int dataType;
	private final int precision;
	private final boolean constant;
	private final Object constantValue;

	public Attribute(String name, int dataType, int precision) {
		this(name, dataType, precision, false, null);
	}

	private Attribute(String name, int dataType, int precision, boolean constant, Object constantValue) {
		this.name = name;
		this.dataType = dataType;
		this.precision = precision;
		this.constant = constant;
		this.constantValue = constantValue;
	}

	/** @return a column that has value in every row */
	public static Attribute constant(String name, int dataType, Object value) {
		return new Attribute(name, dataType, 0, true, value);
	}

	public String getName() {
		return name;
	}

	public int getDataType() {
		return dataType;
	}

	public int getPrecision() {
		return precision;
	}

	public boolean isConstant() {
		return constant;
	}

	public Object getConstant() {
		return constantValue;
	}
}
