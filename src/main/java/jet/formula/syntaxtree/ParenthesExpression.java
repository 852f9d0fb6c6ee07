/*
 * Keeps an expression that was written in parentheses, and prints it back inside them.
 */
package jet.formula.syntaxtree;

/**
 * An expression in parentheses.
 */
public class ParenthesExpression extends Expression {
	private Expression expression;

	public ParenthesExpression(Expression expression) {
		this.expression = expression;
	}

	public String toString() {
		return "(" + expression + ")";
	}
}
