package jet.dataengine.api.expression;

import jet.universe.businesslogic.JBusinessLogic;

/** An expression of the data engine: its type code (the is*Exp tests of ExpressionToolKit read its bits), its name and its text. */
public interface IExpression {
	int expressionType();

	String getName() throws ConditionException;

	String getStringValue(boolean createExp) throws ConditionException;

	String getStringValue(JBusinessLogic bl, boolean createExp) throws ConditionException;

	String toExpString() throws ConditionException;

	Object clone();
}
