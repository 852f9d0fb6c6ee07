package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.ISingle;

/** An expression on a set of rows (sort, top N). */
public interface ISetExpression extends IExpression, ISingle {
	IOperator getOperator();
}
