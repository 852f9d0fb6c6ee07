package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.IUnCheckedExpression;

/** An unchecked expression with any number of operands. */
public interface IUnCheckedMultiExpression extends IUnCheckedExpression, IMulti {
	IUnCheckedExpression[] getExpressions();

	void setExpressions(IUnCheckedExpression[] exps);
}
