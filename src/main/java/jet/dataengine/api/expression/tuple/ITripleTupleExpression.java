package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ITriple;

/** A row expression with three operands (between). */
public interface ITripleTupleExpression extends ITupleExpression, ITriple {
}
