package jet.dataengine.api.expression.tuple;


/** A condition with one operand (not, is null). */
public interface ISingleBooleanExpression extends ISingleTupleExpression, IBooleanExpression {
}
