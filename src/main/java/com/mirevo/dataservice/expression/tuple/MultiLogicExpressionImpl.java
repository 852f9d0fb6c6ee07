/*
 * And/or node over any number of conditions; arrays are copied on the way in and out, so a
 * caller's later edits to its array don't reach the node, though the elements themselves are
 * shared.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;

/** An and/or of any number of conditions. */
public class MultiLogicExpressionImpl extends OperatorExpression implements IMultiLogicExpression {
	public MultiLogicExpressionImpl(IOperator op, IExpression[] exps) {
		// Type 0x301001 lacks the 0x80000 bit, so it prints as "(a or b or c)"; a null exps throws
		// NullPointerException.
		super(0x301001, op, exps.clone());
	}

	public IExpression[] getExpressions() {
		return operands.clone();
	}

	public void setExpressions(IExpression[] exps) {
		operands = exps.clone();
	}
}
