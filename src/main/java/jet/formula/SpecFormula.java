package jet.formula;

/**
 * A special formula computed per group by a group query (a percent of a group total and the
 * like): its name and what it computes.
 */
public class SpecFormula implements Cloneable {
	private final String name;
	private final SpecFormulaInfo info;

	public SpecFormula(String name, SpecFormulaInfo info) {
		this.name = name;
		this.info = info;
	}

	public String getName() {
		return name;
	}
}
