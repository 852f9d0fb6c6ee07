package jet.formula.syntaxtree;

/**
 * break: leaves the innermost loop.
 */
public class BreakStatement extends Statement {
	public String toString() {
		return "break";
	}
}
