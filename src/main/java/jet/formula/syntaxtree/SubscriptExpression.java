package jet.formula.syntaxtree;

/**
 * The subscript of an array access: an index or a sub-range.
 */
public class SubscriptExpression extends Symbol {
	private Expression index;
	private SubRange subRange;

	public SubscriptExpression(Expression index) {
		this.index = index;
	}

	public SubscriptExpression(SubRange subRange) {
		this.subRange = subRange;
	}

	public String toString() {
		return String.valueOf(subRange != null ? (Object) subRange : index);
	}
}
