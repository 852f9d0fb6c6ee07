package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

/** An unchecked leaf: a constant value or a name, as read from text. */
public class UnCheckedVariableExpressionImpl extends AbstractVariable implements IUnCheckedVariableExpression {
	private final boolean constantValue;

	public UnCheckedVariableExpressionImpl(String value, boolean constantValue) {
		super(0x408000, value);
		this.constantValue = constantValue;
	}

	public String getValue() {
		return name;
	}

	public void setValue(String value) {
		setName(value);
	}

	public boolean isConstantValue() {
		return constantValue;
	}

	/** A leaf has no operator. */
	public IOperator getOperator() {
		return null;
	}
}
