package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IBinary;

/** A row expression with two operands. */
public interface IBinaryTupleExpression extends ITupleExpression, IBinary {
}
