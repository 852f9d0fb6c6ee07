/*
 * Sort expression; getOperator narrows the inherited operator to a sort operator.
 */
package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.set.op.ISortOperator;

/** Sorts rows. */
public interface ISortExpression extends ISetExpression {
	ISortOperator getOperator();
}
