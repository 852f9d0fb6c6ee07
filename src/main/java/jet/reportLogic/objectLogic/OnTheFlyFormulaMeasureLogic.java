/*
 * Filters a scope's nodes by class into new vectors, keeping the scope's order. A null scope gives
 * empty lists, and null from the name lookup.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.businesslogic.BLNode;

/**
 * Finds a scope's on-the-fly formulas and measures.
 */
public class OnTheFlyFormulaMeasureLogic {

	public Vector getJetRptFlyFormulaList(Scope scope) {
		return nodesOf(scope, JetRptFlyFormula.class);
	}

	public Vector getJetRptFlyMeasureList(Scope scope) {
		return nodesOf(scope, JetRptFlyMeasure.class);
	}

	public BLNode getBLNodeByBLQualifyName(Scope scope, String name) {
		return scope == null ? null : scope.getBLNodeByBLQualifyName(name);
	}

	/**
	 * Each call builds a fresh vector, so a caller can change the result without touching the
	 * scope's own node list.
	 */
	private static Vector nodesOf(Scope scope, Class type) {
		Vector v = new Vector();
		Vector nodes = scope == null ? new Vector() : scope.getNodes();
		for (int i = 0; i < nodes.size(); i++)
			if (type.isInstance(nodes.elementAt(i)))
				v.addElement(nodes.elementAt(i));
		return v;
	}
}
