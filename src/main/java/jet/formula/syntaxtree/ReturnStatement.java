/*
 * Holds the expression a return statement yields; toString prints it after the word return.
 */
package jet.formula.syntaxtree;

/**
 * return with a value.
 */
public class ReturnStatement extends Statement {
	private Expression expression;

	public ReturnStatement(Expression expression) {
		this.expression = expression;
	}

	public String toString() {
		return "return " + expression;
	}
}
