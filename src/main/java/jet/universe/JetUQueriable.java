package jet.universe;

import jet.universe.businesslogic.JBusinessLogic;

/**
 * A resource that gives rows: a query, a procedure, a file query, a user data source or a
 * hierarchical table. Its children are its fields and its own formulas.
 */
public class JetUQueriable extends JetUResourceEntity {

	private JBusinessLogic businessLogic;
	private JBusinessLogic businessView;

	public JetUQueriable(String name) {
		super(name);
	}

	/** A field or formula of this queriable, or null. */
	public JetUResourceEntity getFieldByResourceName(String name) {
		return childByName(JetUResourceEntity.class, name);
	}

	/** The business logic defined on this queriable, or null. */
	public JBusinessLogic getBL() {
		return businessLogic;
	}

	public void setBL(JBusinessLogic bl) {
		businessLogic = bl;
	}

	/** The business view defined on this queriable, or null. */
	public JBusinessLogic getBV() {
		return businessView;
	}

	public void setBV(JBusinessLogic bv) {
		businessView = bv;
	}
}
