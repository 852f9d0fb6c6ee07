/*
 * Operand access for three-operand expressions such as between; the setters may refuse an operand
 * with ConditionException.
 */
package jet.dataengine.api.expression;


/** An expression with three operands. */
public interface ITriple {
	IExpression getExpression1();

	IExpression getExpression2();

	IExpression getExpression3();

	void setExpression1(IExpression exp) throws ConditionException;

	void setExpression2(IExpression exp) throws ConditionException;

	void setExpression3(IExpression exp) throws ConditionException;
}
