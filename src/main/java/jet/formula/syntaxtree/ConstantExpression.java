package jet.formula.syntaxtree;

/**
 * An expression made of one constant.
 */
public class ConstantExpression extends Expression {
	private Symbol constant;

	public ConstantExpression(Symbol constant) {
		this.constant = constant;
	}

	public String toString() {
		return String.valueOf(constant);
	}
}
