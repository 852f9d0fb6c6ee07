package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IUnCheckedExpression;

/** An unchecked leaf, a constant or a name. */
public interface IUnCheckedVariableExpression extends IUnCheckedExpression, IVariableExpression {
	String getValue();

	void setValue(String value);

	boolean isConstantValue();
}
