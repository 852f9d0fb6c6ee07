package jet.universe;

import jet.controls.JetString;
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

	/** Formats (SimpleDateFormat patterns) date, time and timestamp values are written in SQL with. */
	public JetString dateFormat = new JetString(this, "DateFormat", "yyyy-MM-dd");
	public JetString timeFormat = new JetString(this, "TimeFormat", "HH:mm:ss");
	public JetString timestampFormat = new JetString(this, "TimestampFormat", "yyyy-MM-dd HH:mm:ss");

	public String getDateFormat() {
		return dateFormat.get();
	}

	public String getTimeFormat() {
		return timeFormat.get();
	}

	public String getTimestampFormat() {
		return timestampFormat.get();
	}

	/**
	 * The tables and views of this connection with this table name whose catalog (qualifier) and
	 * schema (owner) match where given (ignoring case); typeMask selects table types by bit
	 * (type 1 tables, 2 views, 4 and 8 further kinds).
	 */
	public Vector getTableViewsBy3PartName(String catalog, String schema, String table, int typeMask) {
		Vector all = childrenOf(JetUTableView.class), v = new Vector();
		for (int i = 0; i < all.size(); i++) {
			JetUTableView t = (JetUTableView) all.elementAt(i);
			if ((t.getTableType() & typeMask) != 0 && t.getTableName() != null && t.getTableName().equalsIgnoreCase(table)
					&& matches(t.getQualifier(), catalog) && matches(t.getOwner(), schema))
				v.addElement(t);
		}
		return v;
	}

	private static boolean matches(String value, String wanted) {
		return wanted == null || wanted.length() == 0 || wanted.equalsIgnoreCase(value);
	}
}
