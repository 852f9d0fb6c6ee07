package jet.formula.syntaxtree;

/**
 * The condition and then-branch of an if statement.
 */
public class IfPart extends Symbol {
	private Expression condition;
	private Statement thenStatement;

	public IfPart(Expression condition, Statement thenStatement) {
		this.condition = condition;
		this.thenStatement = thenStatement;
	}

	public String toString() {
		return "if (" + condition + ") then " + thenStatement;
	}
}
