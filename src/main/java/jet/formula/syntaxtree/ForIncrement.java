package jet.formula.syntaxtree;

/**
 * The assignment a for loop runs after each round; it may be null.
 */
public class ForIncrement extends Symbol {
	private AssignmentExpression assignment;

	public ForIncrement(AssignmentExpression assignment) {
		this.assignment = assignment;
	}

	public String toString() {
		return assignment == null ? "" : assignment.toString();
	}
}
