/*
 * Holds the four parts of a for loop as syntax tree nodes; toString prints them back in source
 * form.
 */
package jet.formula.syntaxtree;

/**
 * for (init; condition; increment) statement.
 */
public class ForStatement extends Statement {
	private ForInit init;
	private ForExpression condition;
	private ForIncrement increment;
	private Statement body;

	public ForStatement(ForInit init, ForExpression condition, ForIncrement increment, Statement body) {
		this.init = init;
		this.condition = condition;
		this.increment = increment;
		this.body = body;
	}

	/**
	 * A part whose wrapped node is null prints as empty text, so a loop with none gives "for (; ;
	 * ) " and then the body.
	 */
	public String toString() {
		return "for (" + init + "; " + condition + "; " + increment + ") " + body;
	}
}
