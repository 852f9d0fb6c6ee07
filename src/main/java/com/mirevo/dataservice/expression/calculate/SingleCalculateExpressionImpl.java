/*
 * A calculation of one operand, held at index 0 of the operands array inherited from
 * OperatorExpression.
 */
package com.mirevo.dataservice.expression.calculate;

import com.mirevo.dataservice.expression.tuple.OperatorExpression;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;

/** A calculation of one operand (a special function of a variable), written op(a). */
public class SingleCalculateExpressionImpl extends OperatorExpression implements ISingleCalculateExpression {
	public SingleCalculateExpressionImpl(IOperator op, IExpression exp) {
		// Passes type code 0x24000 and a one-element operand array to OperatorExpression;
		// getExpression and setExpression both use index 0.
		super(0x24000, op, new IExpression[] { exp });
	}

	public IExpression getExpression() {
		return operands[0];
	}

	public void setExpression(IExpression exp) {
		operands[0] = exp;
	}
}
