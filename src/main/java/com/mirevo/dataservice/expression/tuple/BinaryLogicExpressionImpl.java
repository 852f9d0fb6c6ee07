/*
 * And/or node with exactly two operand slots, read and replaced by index; unlike the comparison
 * class it adds no narrowed operator, so getOperator returns the plain IOperator.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;

/** A binary logic expression: and, or. */
public class BinaryLogicExpressionImpl extends OperatorExpression implements IBinaryBooleanExpression {
	public BinaryLogicExpressionImpl(IOperator op, IExpression exp1, IExpression exp2) {
		// Type 0x141001 lacks the 0x80000 bit, so with operator text "and" it prints as "(a and
		// b)".
		super(0x141001, op, new IExpression[] { exp1, exp2 });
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
}
