/*
 * Column reference leaf named by its attribute, with setters that mark it erroneous and describe
 * why.
 */
package jet.dataengine.api.expression.variable;


/** A reference to a column. */
public interface IReference extends IVariableExpression {
	String getAttributeName();

	boolean isQualifyName();

	void setIsError(boolean error);

	void setErrorDescription(String description);
}
