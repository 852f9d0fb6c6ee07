package jet.reportset;

import java.util.Vector;

import jet.controls.JetVector;

/**
 * A data set whose query is built on demand from the fields it uses and the joins it names.
 */
public class JetRptOnDemandDataSet extends JetRptDataSet {
	public JetVector joinNames;

	public JetRptOnDemandDataSet() {
		joinNames = new JetVector(this, "JoinNames");
	}

	/** The names of the joins of the data source that the query may use (read from its business logic). */
	public Vector getJoinNames() throws jet.universe.businesslogic.BLException {
		return joinNames.get();
	}
}
