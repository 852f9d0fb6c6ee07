package jet.formula.syntaxtree;

/**
 * An expression used as a statement.
 */
public class ExpressionStatement extends Statement {
	private Expression expression;

	public ExpressionStatement(Expression expression) {
		this.expression = expression;
	}

	public String toString() {
		return String.valueOf(expression);
	}
}
