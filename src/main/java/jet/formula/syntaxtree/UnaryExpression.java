/*
 * Stores one operand with its operator code for rendering as formula text.
 */
package jet.formula.syntaxtree;

/**
 * An operator with one operand. Operator codes: 0 +, 1 -, 2 not.
 */
public class UnaryExpression extends Expression {
	private Expression operand;
	private int operator;

	public UnaryExpression(Expression operand, int operator) {
		this.operand = operand;
		this.operator = operator;
	}

	public String toString() {
		// Codes other than 0 and 1 print "not ": code 2 on x gives "(not x)".
		return "(" + (operator == 0 ? "+" : operator == 1 ? "-" : "not ") + operand + ")";
	}
}
