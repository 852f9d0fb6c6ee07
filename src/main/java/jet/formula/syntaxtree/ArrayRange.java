package jet.formula.syntaxtree;

/**
 * An array or range literal: the first element, then the array tail or the range bound.
 */
public class ArrayRange extends Symbol {
	private Expression first;
	private ArraySymbol array;
	private Range range;

	public ArrayRange(ArraySymbol array) {
		this.array = array;
	}

	public ArrayRange(Range range) {
		this.range = range;
	}

	/**
	 * Sets the first element, which the parser reads apart from the rest.
	 */
	public void addExpression(Expression e) {
		first = e;
	}

	public String toString() {
		return "[" + first + (range != null ? range : array) + "]";
	}
}
