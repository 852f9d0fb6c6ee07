/*
 * Pairs an if part with an optional else part; toString appends the else text, or nothing when the
 * else part is null.
 */
package jet.formula.syntaxtree;

/**
 * if (condition) then statement [else statement].
 */
public class IfElseStatement extends Statement {
	private IfPart ifPart;
	private ElsePart elsePart;

	public IfElseStatement(IfPart ifPart, ElsePart elsePart) {
		this.ifPart = ifPart;
		this.elsePart = elsePart;
	}

	public String toString() {
		return String.valueOf(ifPart) + (elsePart == null ? "" : elsePart.toString());
	}
}
