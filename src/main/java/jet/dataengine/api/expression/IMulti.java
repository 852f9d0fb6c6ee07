package jet.dataengine.api.expression;


/** An expression with any number of operands. */
public interface IMulti {
	IExpression[] getExpressions();

	void setExpressions(IExpression[] exps) throws ConditionException;
}
