/*
 * Sort node: a fixed sort operator over one replaceable operand that may be null; its text is the
 * operator text followed by the operand in parentheses.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.AbstractExpression;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.ISortExpression;

/** Sorts the rows of its operand (all rows when it has none). Written op(operand). */
public class SortExpressionImpl extends AbstractExpression implements ISortExpression {
	private final ISortOperator operator;
	private IExpression expression;

	public SortExpressionImpl(IExpression expression, ISortOperator operator) {
		// Type code 0x22001, equal to SortOperatorImpl.TYPE.
		super(0x22001);
		this.expression = expression;
		this.operator = operator;
	}

	public ISortOperator getOperator() {
		return operator;
	}

	public IExpression getExpression() {
		return expression;
	}

	public void setExpression(IExpression expression) {
		this.expression = expression;
	}

	public Object clone() {
		SortExpressionImpl c = (SortExpressionImpl) super.clone();
		// Gives the clone copy(expression) in place of the operand field that super.clone()
		// carried over; the final operator stays shared.
		c.expression = copy(expression);
		return c;
	}

	public String toExpString() {
		// With operator text "sort" and operand text "x" this yields "sort(x)"; a null operand
		// yields "sort()".
		return operator.getOperationString() + "(" + (expression == null ? "" : expression.toString()) + ")";
	}
}
