/*
 * Operand access for two-operand expressions; the setters may refuse an operand with
 * ConditionException.
 */
package jet.dataengine.api.expression;


/** An expression with two operands. */
public interface IBinary {
	IExpression getExpression1();

	IExpression getExpression2();

	void setExpression1(IExpression exp) throws ConditionException;

	void setExpression2(IExpression exp) throws ConditionException;
}
