package jet.universe;

/**
 * A resource that gives rows: a query, a procedure, a file query, a user data source or a
 * hierarchical table. Its children are its fields and its own formulas.
 */
public class JetUQueriable extends JetUResourceEntity {

	public JetUQueriable(String name) {
		super(name);
	}

	/** A field or formula of this queriable, or null. */
	public JetUResourceEntity getFieldByResourceName(String name) {
		return childByName(JetUResourceEntity.class, name);
	}
}
