/*
 * Ordered list of leaf values: constants, parameters and formulas are added at the end or set at
 * an index, and getVariableExp returns each one as a plain variable expression; reads and changes
 * may throw ConditionException.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

/** A list of constants, parameters and formulas (the right side of in). */
public interface IVariableList extends IVariableExpression {
	int size();

	IVariableExpression getVariableExp(int index) throws ConditionException;

	void remove(int index);

	void addConstant(IConstant c) throws ConditionException;

	void addParameter(IParameter p) throws ConditionException;

	void addFormula(IFormula f) throws ConditionException;

	void setConstant(IConstant c, int index) throws ConditionException;

	void setParameter(IParameter p, int index) throws ConditionException;

	void setFormula(IFormula f, int index) throws ConditionException;
}
