package jet.reportLogic.objectLogic;

import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;

/**
 * Sets the typed filter expressions a data container keeps (browser filter, sort, drill…).
 */
public interface JetFilterExpLogic {
	/**
	 * Makes the expression the container's filter of the type (a
	 * {@link jet.report.filter.JetRptTypedFilterExpression} code), replacing the one it had;
	 * null removes it.
	 */
	void setBrowserJetFilterExpression(JetRptDataContainer container, JetFilterExpression expression, int type);
}
