/*
 * Three-operand unchecked node; setters store any IExpression, getters cast to
 * IUnCheckedExpression and throw ClassCastException otherwise, and a null slot reads back as null.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;

/** An unchecked expression with three operands. */
public class UnCheckedTripleExpressionImpl extends OperatorExpression implements IUnCheckedTripleExpression {
	public UnCheckedTripleExpressionImpl(IOperator op, IExpression exp1, IExpression exp2, IExpression exp3) {
		// Type 0x480000 has the 0x80000 bit, so the third operand follows " and " instead of the
		// operator: "(a op b and c)".
		super(0x480000, op, new IExpression[] { exp1, exp2, exp3 });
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

	public IUnCheckedExpression getExpression3() {
		return (IUnCheckedExpression) operands[2];
	}

	public void setExpression3(IExpression exp) {
		operands[2] = exp;
	}
}
