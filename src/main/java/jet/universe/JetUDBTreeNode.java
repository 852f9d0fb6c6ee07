package jet.universe;

/**
 * A node of a data source's resource tree (connection, table, query, field, formula, ...).
 */
public interface JetUDBTreeNode {
	String getResourceName();

	/** The data source the node belongs to. */
	JetUDatabase getDatabase();
}
