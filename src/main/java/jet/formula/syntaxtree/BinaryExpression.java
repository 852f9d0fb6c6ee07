package jet.formula.syntaxtree;

/**
 * An operator with two operands. Operator codes: 3 +, 4 -, 5 *, 6 /, 7 %, 8 &gt;, 9 &lt;, 10 &gt;=, 11 &lt;=, 12 ==, 13 !=, 14 in, 15 and, 16 or, 17 ^, 18 \\ (integer division).
 */
public class BinaryExpression extends Expression {
	private Expression left;
	private Expression right;
	private int operator;

	public BinaryExpression(Expression left, Expression right, int operator) {
		this.left = left;
		this.right = right;
		this.operator = operator;
	}

	static final String[] OPERATORS = {null, null, null, "+", "-", "*", "/", "%", ">", "<", ">=", "<=", "==", "!=", "in", "and", "or", "^", "\\"};

	public String toString() {
		return "(" + left + " " + OPERATORS[operator] + " " + right + ")";
	}
}
