package jet.formula.syntaxtree;

/**
 * The second bound of a range literal.
 */
public class Range extends Symbol {
	private Expression expression;

	public Range(Expression expression) {
		this.expression = expression;
	}

	public String toString() {
		return " to " + expression;
	}
}
