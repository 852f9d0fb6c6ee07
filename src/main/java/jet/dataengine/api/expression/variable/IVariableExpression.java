package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IExpression;

/** A leaf of an expression: constant, reference, parameter, formula or list. */
public interface IVariableExpression extends IExpression {
	int getDataType();
}
