/*
 * Two-operand node of unchecked expressions: setters accept any IExpression, but getters cast, so
 * reading a slot that holds anything other than an IUnCheckedExpression throws ClassCastException,
 * while a null slot reads back as null.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;

/** An unchecked expression with two operands. */
public class UnCheckedBinaryExpressionImpl extends OperatorExpression implements IUnCheckedBinaryExpression {
	public UnCheckedBinaryExpressionImpl(IOperator op, IExpression exp1, IExpression exp2) {
		// Type 0x440000 lacks the 0x80000 bit, so it prints as "(a op b)".
		super(0x440000, op, new IExpression[] { exp1, exp2 });
	}

	public IUnCheckedExpression getExpression1() {
		return (IUnCheckedExpression) operands[0];
	}

	public void setExpression1(IExpression exp) {
		operands[0] = exp;
	}

	public IUnCheckedExpression getExpression2() {
		return (IUnCheckedExpression) operands[1];
	}

	public void setExpression2(IExpression exp) {
		operands[1] = exp;
	}
}
