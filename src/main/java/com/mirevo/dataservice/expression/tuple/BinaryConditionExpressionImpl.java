/*
 * Comparison node with exactly two operand slots; the setters replace a slot in place, and
 * getOperator narrows the stored operator to the comparison type.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

/** A comparison: ==, !=, <, <=, >, >=, in, notin, like, notlike. */
public class BinaryConditionExpressionImpl extends OperatorExpression implements IBinaryConditionExpression {
	public BinaryConditionExpressionImpl(IOperator op, IExpression exp1, IExpression exp2) {
		// Type 0x141002 lacks the 0x80000 bit that OperatorExpression tests, so the text is "(a op
		// b)", for example "(x == 1)".
		super(0x141002, op, new IExpression[] { exp1, exp2 });
	}

	public IExpression getExpression1() {
		return operands[0];
	}

	public void setExpression1(IExpression exp) {
		operands[0] = exp;
	}

	public IExpression getExpression2() {
		return operands[1];
	}

	public void setExpression2(IExpression exp) {
		operands[1] = exp;
	}

	public IBinaryConditionOperator getOperator() {
		// Throws ClassCastException if the constructor was given an operator that is not an
		// IBinaryConditionOperator.
		return (IBinaryConditionOperator) operator;
	}
}
