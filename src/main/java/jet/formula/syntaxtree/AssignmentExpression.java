/*
 * Holds one assignment in the syntax tree: the name of the variable it sets and the expression
 * whose value that variable gets.
 */
package jet.formula.syntaxtree;

/**
 * variable = expression.
 */
public class AssignmentExpression extends Expression {
	private String name;
	private Expression value;

	public AssignmentExpression(String name, Expression value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Expression getValue() {
		return value;
	}

	public String toString() {
		return name + " = " + value;
	}
}
