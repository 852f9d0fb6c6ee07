package jet.formula;

/** The name of a special formula that needs grouping, with the group it is computed in. */
public class SpecFormulaGroupName {
	private final String formulaName;
	private final String groupName;

	public SpecFormulaGroupName(String formulaName, String groupName) {
		this.formulaName = formulaName;
		this.groupName = groupName;
	}
}
