/*
 * Wraps a boolean literal for the syntax tree; toString prints it as true or false.
 */
package jet.formula.syntaxtree;

/**
 * true or false.
 */
public class BoolConstant extends Symbol {
	private boolean value;

	public BoolConstant(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
