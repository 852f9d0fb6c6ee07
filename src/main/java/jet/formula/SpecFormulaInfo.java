package jet.formula;

/**
 * What a special function of a summary (a percent of a group total and the like) computes: the
 * function, as a catalog summary names it, and the key of the summary it applies to. A special
 * function operator carries one; copies of an expression get a copy of it.
 */
public class SpecFormulaInfo implements Cloneable {
	private final String function;
	private final String key;

	public SpecFormulaInfo(String function, String key) {
		this.function = function;
		this.key = key;
	}

	public String getFunction() {
		return function;
	}

	public SpecFormulaInfo clone() {
		try {
			return (SpecFormulaInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return function + "(" + key + ")";
	}
}
