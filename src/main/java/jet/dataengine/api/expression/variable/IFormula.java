package jet.dataengine.api.expression.variable;


/** A reference to a formula. */
public interface IFormula extends IVariableExpression {
	void setIsError(boolean error);

	void setErrorDescription(String description);
}
