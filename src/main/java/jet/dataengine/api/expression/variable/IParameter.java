package jet.dataengine.api.expression.variable;


/** A reference to a parameter. */
public interface IParameter extends IVariableExpression {
	boolean isRefParameter();

	void setIsError(boolean error);

	void setErrorDescription(String description);
}
