/*
 * Two-operand unchecked expression; both operands are typed as unchecked expressions, so every
 * child stays unchecked too.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IUnCheckedExpression;

/** An unchecked expression with two operands. */
public interface IUnCheckedBinaryExpression extends IUnCheckedExpression, IBinary {
	IUnCheckedExpression getExpression1();

	IUnCheckedExpression getExpression2();
}
