package jet.universe;

import java.util.Vector;

import jet.controls.JetNumber;

/**
 * A connection of a data source, holding its tables, views, procedures and file queries.
 */
public class JetUConnection extends JetUResourceEntity {

	/** How table names are qualified in SQL (catalog and schema parts). */
	public JetNumber qualifiedNamePattern = new JetNumber(this, "QualifiedNamePattern");

	private JetUSupportInfo supportInfo = new JetUSupportInfo();

	public JetUConnection(String name) {
		super(name);
	}

	/** The tables (table type 1). */
	public Vector getTables() {
		return tablesOfType(1);
	}

	/** The views (table type 2). */
	public Vector getViews() {
		return tablesOfType(2);
	}

	private Vector tablesOfType(int type) {
		Vector all = childrenOf(JetUTableView.class), v = new Vector();
		for (int i = 0; i < all.size(); i++)
			if (((JetUTableView) all.elementAt(i)).getTableType() == type)
				v.addElement(all.elementAt(i));
		return v;
	}

	public Vector getProcedures() {
		return childrenOf(JetUProcedure.class);
	}

	public Vector getFileQueries() {
		return childrenOf(JetUFileQuery.class);
	}

	public JetUTableView GetTableOrViewByResourceName(String name) {
		return (JetUTableView) childByName(JetUTableView.class, name);
	}

	/** The SQL quoting and naming rules of the database behind this connection. */
	public JetUSupportInfo getSupportInfo() {
		return supportInfo;
	}

	public int getQualifiedNamePattern() {
		return qualifiedNamePattern.intValue();
	}
}
