package jet.formula.syntaxtree;

/**
 * A label of a select statement with its statement.
 */
public class SelectCase extends Symbol {
	private SelectLabel label;
	private Statement statement;

	public SelectCase(SelectLabel label, Statement statement) {
		this.label = label;
		this.statement = statement;
	}

	public String toString() {
		return label + " " + statement;
	}
}
