/*
 * Constant leaf that holds its value as text together with a SQL type; the value, type and date
 * setters may refuse input with ConditionException.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

/** A constant and its SQL type. */
public interface IConstant extends IVariableExpression {
	String getValue();

	void setValue(String value) throws ConditionException;

	void setDataType(int type) throws ConditionException;

	boolean isNull();

	void setNull(boolean isNull);

	boolean isAll();

	void setIsAll(boolean all);

	boolean isSpecialField();

	void setObjectValue(java.util.Date value) throws ConditionException;
}
