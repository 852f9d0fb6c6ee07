package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

/** An and/or operator. */
public interface IBinaryLogicOperator extends IOperator {
}
