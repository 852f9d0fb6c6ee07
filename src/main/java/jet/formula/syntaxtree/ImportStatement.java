package jet.formula.syntaxtree;

/**
 * Imports a class of user-defined functions under an alias.
 */
public class ImportStatement extends Statement {
	private String alias;
	private String className;

	public ImportStatement(String alias, String className) {
		this.alias = alias;
		this.className = className;
	}

	public String toString() {
		return "import " + alias + " from '" + className + "'";
	}
}
