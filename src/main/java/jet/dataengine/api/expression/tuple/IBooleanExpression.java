package jet.dataengine.api.expression.tuple;


/** A row expression giving true or false. */
public interface IBooleanExpression extends ITupleExpression {
}
