package jet.universe;

import jet.universe.businesslogic.JBusinessLogic;

/** Helpers on the catalog (universe) the data engine uses. */
public class UniverseToolkit {
	private UniverseToolkit() {
	}

	/**
	 * @param businessLogic true for the queriable's business logic, false for its business view
	 * @return the business logic or view defined on the queriable, null when it has none
	 */
	public static JBusinessLogic getBLofQuery(JetUQueriable queriable, boolean businessLogic) {
		return businessLogic ? queriable.getBL() : queriable.getBV();
	}
}
