/*
 * Keeps a floating point literal as a double; toString uses Double's own text form.
 */
package jet.formula.syntaxtree;

/**
 * A floating point constant.
 */
public class FloatConstant extends Symbol {
	private double value;

	public FloatConstant(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
