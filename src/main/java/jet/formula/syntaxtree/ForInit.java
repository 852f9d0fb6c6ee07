package jet.formula.syntaxtree;

/**
 * The initial assignment of a for loop; the assignment may be null.
 */
public class ForInit extends Symbol {
	private AssignmentExpression assignment;

	public ForInit(AssignmentExpression assignment) {
		this.assignment = assignment;
	}

	public String toString() {
		return assignment == null ? "" : assignment.toString();
	}
}
