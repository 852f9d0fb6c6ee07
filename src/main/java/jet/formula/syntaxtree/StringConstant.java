/*
 * Keeps a string literal's text; toString wraps it in double quotes, so ab prints as "ab".
 */
package jet.formula.syntaxtree;

/**
 * A string constant.
 */
public class StringConstant extends Symbol {
	private String value;

	public StringConstant(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return "\"" + value + "\"";
	}
}
