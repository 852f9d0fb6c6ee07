package com.mirevo.dataservice.expression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Base of the expressions: the type code (see the is*Exp tests of ExpressionToolKit) and the text
 * form, which is the condition text: names, 'strings', @parameters and @formulas, operators as
 * OperatorTypes names them, parts in parentheses.
 */
public abstract class AbstractExpression implements IExpression, Cloneable {
	private final int type;

	protected AbstractExpression(int type) {
		this.type = type;
	}

	public int expressionType() {
		return type;
	}

	/** @return the text form; variables give their name */
	public String getName() throws ConditionException {
		return toExpString();
	}

	public String getStringValue(boolean createExp) throws ConditionException {
		return toExpString();
	}

	public String getStringValue(JBusinessLogic bl, boolean createExp) throws ConditionException {
		return toExpString();
	}

	public abstract String toExpString();

	/** A copy; composite expressions copy their parts as well. */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** @return a copy of exp, null for null */
	protected static IExpression copy(IExpression exp) {
		return exp == null ? null : (IExpression) exp.clone();
	}

	public String toString() {
		return toExpString();
	}
}
