package jet.formula;

/**
 * One error (level 0) or warning (other levels) found while parsing a formula, with the line and
 * column the lexer had reached.
 */
public class FormulaError {
	private String formulaName;
	private int line;
	private int column;
	private String message;
	private int level;

	public FormulaError(String formulaName, int line, int column, String message, int level) {
		this.formulaName = formulaName;
		this.line = line;
		this.column = column;
		this.message = message;
		this.level = level;
	}

	public String toString() {
		return formulaName + "(" + line + "," + column + ") " + message;
	}
}
