/*
 * One-operand unchecked node; the setter takes any IExpression, while the getter casts and throws
 * ClassCastException for an operand that is not unchecked. It prints "op(x)", or "(x op)" for
 * isnull and notnull.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;

/** An unchecked expression with one operand. */
public class UnCheckedSingleExpressionImpl extends OperatorExpression implements IUnCheckedSingleExpression {
	public UnCheckedSingleExpressionImpl(IOperator op, IExpression exp) {
		super(0x420000, op, new IExpression[] { exp });
	}

	public IUnCheckedExpression getExpression() {
		return (IUnCheckedExpression) operands[0];
	}

	public void setExpression(IExpression exp) {
		operands[0] = exp;
	}
}
