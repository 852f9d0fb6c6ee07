/*
 * Three-operand unchecked expression, such as an unchecked between; all three operands are typed
 * as unchecked expressions, like the node itself.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.IUnCheckedExpression;

/** An unchecked expression with three operands. */
public interface IUnCheckedTripleExpression extends IUnCheckedExpression, ITriple {
	IUnCheckedExpression getExpression1();

	IUnCheckedExpression getExpression2();

	IUnCheckedExpression getExpression3();
}
