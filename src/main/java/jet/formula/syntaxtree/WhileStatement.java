package jet.formula.syntaxtree;

/**
 * A loop: kind 0 is while (condition) do statement, kind 1 is do statement while (condition).
 */
public class WhileStatement extends Statement {
	private Expression condition;
	private Statement body;
	private int kind;

	public WhileStatement(Expression condition, Statement body, int kind) {
		this.condition = condition;
		this.body = body;
		this.kind = kind;
	}

	public String toString() {
		return kind == 0 ? "while (" + condition + ") do " + body : "do " + body + " while (" + condition + ")";
	}
}
