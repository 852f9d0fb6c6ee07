package jet.formula.syntaxtree;

/**
 * A declaration of one or more variables.
 */
public class VarDeclStatement extends Statement {
	private VariableList variables;

	public VarDeclStatement(VariableList variables) {
		this.variables = variables;
	}

	public String toString() {
		return String.valueOf(variables);
	}
}
