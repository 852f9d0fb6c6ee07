package jet.dataengine.api.expression;


/** An expression with one operand. */
public interface ISingle {
	IExpression getExpression();

	void setExpression(IExpression exp) throws ConditionException;
}
