package jet.formula;

/**
 * A global variable: a symbol that also knows the formula declaring it (null for the system
 * variables).
 */
public class GSymbolInfo extends SymbolInfo {
	private String declareFormula;

	public GSymbolInfo(String declareFormula, String symName, String value, int type, int ghost,
			int attr, int host, boolean isSum, int precise, int scale) {
		super(symName, value, type, ghost, attr, host, isSum, precise, scale);
		this.declareFormula = declareFormula;
	}

	public String getDeclareFormula() {
		return declareFormula;
	}
}
