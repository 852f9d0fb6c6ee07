/*
 * Two-operand condition whose getOperator narrows the inherited operator type to a comparison
 * operator.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

/** A comparison of two operands. */
public interface IBinaryConditionExpression extends IBinaryBooleanExpression {
	IBinaryConditionOperator getOperator();
}
