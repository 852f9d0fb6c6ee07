package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

/** A comparison operator. */
public interface IBinaryConditionOperator extends IOperator {
}
