package jet.report.mode.common.argExpression;

import jet.controls.JetString;

/**
 * An argument that is a value kept in the report ("Value"): type 65537 holds an operator code,
 * type 65538 a value written as text.
 */
public class AtomicParamValueArgExp extends AtomicParamArgExp {
	/** An operator code. */
	public static final int OPERATOR_VALUE = 65537;
	/** A value given as text. */
	public static final int TEXT_VALUE = 65538;

	public JetString value;

	public AtomicParamValueArgExp() {
		value = new JetString(this, "Value", "");
	}

	public AtomicParamValueArgExp(int type, String value) {
		this();
		argumentExpType.set(type);
		this.value.set(value);
	}

	public Object getValue() {
		return value.get();
	}

	/** The value as text. */
	public String valueToTexture() {
		return value.get() == null ? "" : value.get();
	}

	public String toString() {
		return valueToTexture();
	}
}
