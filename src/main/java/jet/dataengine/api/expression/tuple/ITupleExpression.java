package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IExpression;

/** An expression evaluated on one row (tuple). */
public interface ITupleExpression extends IExpression {
	IOperator getOperator();
}
