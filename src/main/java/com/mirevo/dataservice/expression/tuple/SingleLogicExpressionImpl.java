/*
 * Negation node with one operand slot; since "not" is neither isnull nor notnull,
 * OperatorExpression prints the operator first, as "not(x)".
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;

/** A single logic expression: not. */
public class SingleLogicExpressionImpl extends OperatorExpression implements ISingleBooleanExpression {
	public SingleLogicExpressionImpl(IOperator op, IExpression exp) {
		super(0x121001, op, new IExpression[] { exp });
	}

	public IExpression getExpression() {
		return operands[0];
	}

	public void setExpression(IExpression exp) {
		operands[0] = exp;
	}
}
