package jet.formula.syntaxtree;

/**
 * An array or range literal used as an expression.
 */
public class ArrayRangeExpression extends Expression {
	private ArrayRange arrayRange;

	public ArrayRangeExpression(ArrayRange arrayRange) {
		this.arrayRange = arrayRange;
	}

	public String toString() {
		return String.valueOf(arrayRange);
	}
}
