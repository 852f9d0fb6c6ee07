package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.IUnCheckedExpression;

/** An unchecked expression with one operand. */
public interface IUnCheckedSingleExpression extends IUnCheckedExpression, ISingle {
	IUnCheckedExpression getExpression();
}
