/*
 * Shared state of leaf expressions: a mutable name, a data type code and an error flag with a
 * description; only the name is set at construction, and printing returns the name unchanged.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.expression.AbstractExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IVariableExpression;

/** Base of the named leaves: the name, the data type (a Types code, 0 when not known) and an error mark. */
public abstract class AbstractVariable extends AbstractExpression implements IVariableExpression {
	/**
	 * Package-private so subclasses in this package, such as FormulaImpl, read it directly in
	 * toExpString.
	 */
	String name;
	/**
	 * Stays 0 until setDataType is called.
	 */
	private int dataType;
	private boolean error;
	private String errorDescription;

	protected AbstractVariable(int type, String name) {
		super(type);
		this.name = name;
	}

	/**
	 * Declares ConditionException, but this body never throws it; it returns the stored name, null
	 * included.
	 */
	public String getName() throws ConditionException {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public boolean isError() {
		return error;
	}

	public void setIsError(boolean error) {
		this.error = error;
	}

	public void setErrorDescription(String description) {
		this.errorDescription = description;
	}

	public String toExpString() {
		return name;
	}
}
