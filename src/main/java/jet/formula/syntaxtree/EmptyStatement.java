package jet.formula.syntaxtree;

/**
 * A statement without content.
 */
public class EmptyStatement extends Statement {
	public String toString() {
		return "";
	}
}
