/*
 * Between node with three operand slots, the tested value followed by the two bounds, each read
 * and replaced by index.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/** A between condition. */
public class TripleConditionExpressionImpl extends OperatorExpression implements ITripleTupleExpression, IBooleanExpression {
	public TripleConditionExpressionImpl(IOperator op, IExpression exp1, IExpression exp2, IExpression exp3) {
		// Type 0x181002 has the 0x80000 bit, so the separator before the third operand is " and "
		// instead of the operator: "(x between 1 and 5)".
		super(0x181002, op, new IExpression[] { exp1, exp2, exp3 });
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

	public IExpression getExpression3() {
		return operands[2];
	}

	public void setExpression3(IExpression exp) {
		operands[2] = exp;
	}
}
