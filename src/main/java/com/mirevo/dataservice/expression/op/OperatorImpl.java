/*
 * Immutable operator holding an integer type code and its text; one class serves as the binary
 * condition, binary logic and between operator, and expressions print it through
 * getOperationString.
 */
package com.mirevo.dataservice.expression.op;

import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/** An operator: its type code (see OperatorTypes) and its text. */
public class OperatorImpl implements IBinaryConditionOperator, IBinaryLogicOperator, ITripleConditionOperator {
	private final int type;
	private final String text;

	public OperatorImpl(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public int operatorType() {
		return type;
	}

	public String getOperationString() {
		return text;
	}

	/**
	 * Returns the same text as getOperationString, so logging an operator shows its symbol.
	 */
	public String toString() {
		return text;
	}
}
