package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.variable.IParameter;

/** A parameter, written @name. */
public class ParameterImpl extends AbstractVariable implements IParameter {
	private final boolean refParameter;

	public ParameterImpl(String name, boolean refParameter) {
		super(0x8008, name);
		this.refParameter = refParameter;
	}

	/** @return true when the parameter stands for a reference (a column name) rather than a value */
	public boolean isRefParameter() {
		return refParameter;
	}

	public String toExpString() {
		return "@" + name;
	}
}
