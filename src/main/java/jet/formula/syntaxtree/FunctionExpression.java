package jet.formula.syntaxtree;

/**
 * A function call used as an expression, with the UDF alias it was called through (null for built-ins).
 */
public class FunctionExpression extends Expression {
	private String udfName;
	private Function function;

	public FunctionExpression(Function function) {
		this(null, function);
	}

	public FunctionExpression(String udfName, Function function) {
		this.udfName = udfName;
		this.function = function;
	}

	public String toString() {
		return (udfName == null ? "" : udfName + ".") + function;
	}
}
