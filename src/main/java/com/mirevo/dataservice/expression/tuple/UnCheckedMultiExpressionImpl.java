/*
 * Unchecked node over any number of operands, held in a private copy of each array passed in.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;

/** An unchecked expression with any number of operands. */
public class UnCheckedMultiExpressionImpl extends OperatorExpression implements IUnCheckedMultiExpression {
	public UnCheckedMultiExpressionImpl(IOperator op, IExpression[] exps) {
		// Type 0x600000 lacks the 0x80000 bit, so every pair of operands is joined by the operator
		// text.
		super(0x600000, op, exps.clone());
	}

	public IUnCheckedExpression[] getExpressions() {
		// Copies into a fresh typed array; System.arraycopy throws ArrayStoreException if any
		// operand is not an IUnCheckedExpression.
		IUnCheckedExpression[] r = new IUnCheckedExpression[operands.length];
		System.arraycopy(operands, 0, r, 0, r.length);
		return r;
	}

	public void setExpressions(IUnCheckedExpression[] exps) {
		operands = exps.clone();
	}

	public void setExpressions(IExpression[] exps) {
		operands = exps.clone();
	}
}
