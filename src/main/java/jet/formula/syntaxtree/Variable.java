/*
 * Holds one declared variable's attributes, read through getters; toString renders the
 * declaration, leaving out precision and scale.
 */
package jet.formula.syntaxtree;

import jet.formula.DataTypeDef;

/**
 * A declared variable with its type, precision and scale and its initial value (null when it has none).
 */
public class Variable extends Symbol {
	private String name;
	private boolean global;
	private int dataType;
	private int precise;
	private int scale;
	private Expression initValue;

	/**
	 * Passes null as the initial value, so toString omits the " = ..." part.
	 */
	public Variable(String name, boolean global, int dataType, int precise, int scale) {
		this(name, global, dataType, precise, scale, null);
	}

	public Variable(String name, boolean global, int dataType, int precise, int scale, Expression initValue) {
		this.name = name;
		this.global = global;
		this.dataType = dataType;
		this.precise = precise;
		this.scale = scale;
		this.initValue = initValue;
	}

	public String getName() {
		return name;
	}

	public boolean isGlobal() {
		return global;
	}

	public int getDataType() {
		return dataType;
	}

	public int getPrecise() {
		return precise;
	}

	public int getScale() {
		return scale;
	}

	public String toString() {
		// Example: a global variable x with initial value 5 renders as "global ", then the type
		// text from DataTypeDef, then " x = 5".
		return (global ? "global " : "") + DataTypeDef.toString(dataType) + " " + name + (initValue == null ? "" : " = " + initValue);
	}
}
