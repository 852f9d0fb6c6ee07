package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

/** A between operator. */
public interface ITripleConditionOperator extends IOperator {
}
