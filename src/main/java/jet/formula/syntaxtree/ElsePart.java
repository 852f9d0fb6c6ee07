package jet.formula.syntaxtree;

/**
 * The else-branch of an if statement; without one the statement is null.
 */
public class ElsePart extends Symbol {
	private Statement statement;

	public ElsePart() {
		this(null);
	}

	public ElsePart(Statement statement) {
		this.statement = statement;
	}

	public String toString() {
		return statement == null ? "" : " else " + statement;
	}
}
