package jet.formula.syntaxtree;

/**
 * A sub-range subscript; kind is one of the FormulatoJava RANGE constants. One-sided kinds keep their bound as the upper one.
 */
public class SubRange extends Symbol {
	private Expression lower;
	private Expression upper;
	private int kind;

	public SubRange(Expression lower, Expression upper, int kind) {
		this.lower = lower;
		this.upper = upper;
		this.kind = kind;
	}

	static final String[] KINDS = {"to", "_to", "to_", "_to_", "upfrom", "upfrom_", "upto", "upto_"};

	public String toString() {
		return kind < 4 ? lower + " " + KINDS[kind] + " " + upper : KINDS[kind] + " " + upper;
	}
}
