package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.AbstractExpression;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;

/**
 * An operator applied to operands, written (a op b), (a op b op c) for multi operators, op(a) for
 * single operators before their operand and (a op) for those after it (isnull, notnull), and
 * (a op b and c) for between.
 */
public abstract class OperatorExpression extends AbstractExpression {
	protected IOperator operator;
	protected IExpression[] operands;

	protected OperatorExpression(int type, IOperator operator, IExpression[] operands) {
		super(type);
		this.operator = operator;
		this.operands = operands;
	}

	public IOperator getOperator() {
		return operator;
	}

	public Object clone() {
		OperatorExpression c = (OperatorExpression) super.clone();
		c.operands = new IExpression[operands.length];
		for (int i = 0; i < operands.length; i++)
			c.operands[i] = copy(operands[i]);
		return c;
	}

	private static String text(IExpression e) {
		return e == null ? "" : e.toString();
	}

	public String toExpString() {
		String op = operator == null ? "" : operator.getOperationString();
		if (operands.length == 1) {
			boolean after = op.equals("isnull") || op.equals("notnull");
			return after ? "(" + text(operands[0]) + " " + op + ")" : op + "(" + text(operands[0]) + ")";
		}
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < operands.length; i++) {
			if (i > 0)
				sb.append(i == 2 && (expressionType() & 0x80000) != 0 ? " and " : " " + op + " ");
			sb.append(text(operands[i]));
		}
		return sb.append(')').toString();
	}
}
