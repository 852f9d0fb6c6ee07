package jet.formula.syntaxtree;

/**
 * continue: starts the next round of the innermost loop.
 */
public class ContinueStatement extends Statement {
	public String toString() {
		return "continue";
	}
}
