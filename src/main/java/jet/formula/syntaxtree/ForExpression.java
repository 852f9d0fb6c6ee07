package jet.formula.syntaxtree;

/**
 * The condition of a for loop; it may be null.
 */
public class ForExpression extends Symbol {
	private Expression condition;

	public ForExpression(Expression condition) {
		this.condition = condition;
	}

	public String toString() {
		return condition == null ? "" : condition.toString();
	}
}
