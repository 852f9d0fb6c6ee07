package jet.formula.syntaxtree;

import jet.formula.FormulaContainer;

/**
 * The root of a formula's syntax tree: the formula name, its statements and the container the formula belongs to.
 */
public class FormulaSymbol extends Symbol {
	private String name;
	private StatementList statements;
	private FormulaContainer container;

	public FormulaSymbol(String name, StatementList statements, FormulaContainer container) {
		this.name = name;
		this.statements = statements;
		this.container = container;
	}

	public String getName() {
		return name;
	}

	public StatementList getStatements() {
		return statements;
	}

	public String toString() {
		return String.valueOf(statements);
	}
}
