package jet.dataengine.api.expression;


/** The operator of an expression: its type code (see OperatorTypes) and its text. */
public interface IOperator {
	int operatorType();

	String getOperationString();
}
