package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IExpression;

/** An expression that calculates a value. */
public interface ICalculateExpression extends IExpression {
	IOperator getOperator();
}
