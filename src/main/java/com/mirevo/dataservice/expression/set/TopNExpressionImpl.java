/*
 * Top-N node: a fixed top-N operator over one replaceable operand that may be null; its text is
 * the operator text followed by the operand in parentheses.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.AbstractExpression;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.set.ITopNExpression;

/** Keeps the top N rows of its operand (all rows when it has none). Written op(operand). */
public class TopNExpressionImpl extends AbstractExpression implements ITopNExpression {
	private final ITopNOperator operator;
	private IExpression expression;

	public TopNExpressionImpl(IExpression expression, ITopNOperator operator) {
		// Type code 0x22002, equal to TopNOperatorImpl.TYPE.
		super(0x22002);
		this.expression = expression;
		this.operator = operator;
	}

	public ITopNOperator getOperator() {
		return operator;
	}

	public IExpression getExpression() {
		return expression;
	}

	public void setExpression(IExpression expression) {
		this.expression = expression;
	}

	public Object clone() {
		TopNExpressionImpl c = (TopNExpressionImpl) super.clone();
		// Gives the clone copy(expression) in place of the operand field that super.clone()
		// carried over; the final operator stays shared.
		c.expression = copy(expression);
		return c;
	}

	public String toExpString() {
		// With operator text "top" and operand text "x" this yields "top(x)"; a null operand
		// yields "top()".
		return operator.getOperationString() + "(" + (expression == null ? "" : expression.toString()) + ")";
	}
}
