package jet.universe;

import jet.controls.JetObject;

/**
 * A node of a data source's resource tree (connection, table, query, field, formula, ...).
 */
public abstract class JetUDBTreeNode extends JetObject {
	public abstract String getResourceName();

	/** The data source the node belongs to. */
	public abstract JetUDatabase getDatabase();
}
