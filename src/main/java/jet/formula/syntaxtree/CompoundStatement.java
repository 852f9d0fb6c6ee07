/*
 * Wraps the statement list of a braced block; toString puts braces around the list's text, which
 * separates statements with semicolons.
 */
package jet.formula.syntaxtree;

/**
 * A block of statements in braces.
 */
public class CompoundStatement extends Statement {
	private StatementList statements;

	public CompoundStatement(StatementList statements) {
		this.statements = statements;
	}

	public StatementList getStatements() {
		return statements;
	}

	public String toString() {
		return "{" + statements + "}";
	}
}
