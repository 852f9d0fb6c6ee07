/*
 * Keeps an integer literal as a long, so values beyond the int range stay exact.
 */
package jet.formula.syntaxtree;

/**
 * An integer constant.
 */
public class IntConstant extends Symbol {
	private long value;

	public IntConstant(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
