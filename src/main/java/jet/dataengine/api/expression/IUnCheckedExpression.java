package jet.dataengine.api.expression;


/** An expression read from text whose parts are not checked against a data source yet. */
public interface IUnCheckedExpression extends IExpression {
	IOperator getOperator();
}
