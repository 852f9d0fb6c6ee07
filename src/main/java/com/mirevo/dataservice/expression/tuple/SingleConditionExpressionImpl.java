/*
 * Null-test node with one operand slot; it prints operand first, as "(x isnull)" or "(x notnull)",
 * because OperatorExpression puts those two operators after their operand.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;

/** A single condition: isnull, notnull. */
public class SingleConditionExpressionImpl extends OperatorExpression implements ISingleBooleanExpression {
	public SingleConditionExpressionImpl(IOperator op, IExpression exp) {
		super(0x121002, op, new IExpression[] { exp });
	}

	public IExpression getExpression() {
		return operands[0];
	}

	public void setExpression(IExpression exp) {
		operands[0] = exp;
	}
}
