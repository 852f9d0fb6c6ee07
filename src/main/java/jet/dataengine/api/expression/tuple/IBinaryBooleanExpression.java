package jet.dataengine.api.expression.tuple;


/** A condition with two operands (and, or, comparisons). */
public interface IBinaryBooleanExpression extends IBinaryTupleExpression, IBooleanExpression {
}
