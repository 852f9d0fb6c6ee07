package jet.formula.syntaxtree;

/**
 * An expression made of a field, formula, parameter or measure reference.
 */
public class SpecialVarExpression extends Expression {
	private SpecialVariable variable;

	public SpecialVarExpression(SpecialVariable variable) {
		this.variable = variable;
	}

	public String toString() {
		return String.valueOf(variable);
	}
}
