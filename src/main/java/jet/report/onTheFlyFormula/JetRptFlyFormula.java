package jet.report.onTheFlyFormula;

import jet.universe.JetUFormula;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.impl.DetailInfo;

/**
 * A formula made on the fly in a report and placed as a detail node in a scope's business
 * logic; it maps to the catalog formula it wraps.
 */
public class JetRptFlyFormula extends DetailInfo implements DataElementInfo {

	private final JetUFormula formula;

	public JetRptFlyFormula(String name, JetUFormula formula) {
		super(name, formula == null ? name : formula.getResourceName());
		this.formula = formula;
	}

	/** The catalog formula this node stands for. */
	public JetUFormula getJetUFormula() {
		return formula;
	}
}
