package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.set.op.ITopNOperator;

/** Keeps the top N rows. */
public interface ITopNExpression extends ISetExpression {
	ITopNOperator getOperator();
}
