package jet.formula.syntaxtree;

/**
 * An element or a sub-range of an array: array[subscript].
 */
public class ArrayElementExpression extends Expression {
	private Expression array;
	private SubscriptExpression subscript;

	public ArrayElementExpression(Expression array, SubscriptExpression subscript) {
		this.array = array;
		this.subscript = subscript;
	}

	public String toString() {
		return array + "[" + subscript + "]";
	}
}
